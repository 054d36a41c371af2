/*
 * Direct s_2 subclass holding only its command; DispatchTest expects code 2007 here from ai_2::a.
 */
package com.vivo.push.h;

final class ak extends com.vivo.push.s_2
{
  ak(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
