/*
 * Direct s_2 subclass holding only its command; DispatchTest expects code 101 here from ai_2::a.
 */
package com.vivo.push.h;

final class c_2 extends com.vivo.push.s_2
{
  c_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
