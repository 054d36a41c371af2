/*
 * Final s_2 subclass that only stores its v_2 command; DispatchTest expects ai_2::a to give it for
 * code 2006.
 */
package com.vivo.push.h;

final class a_2 extends com.vivo.push.s_2
{
  a_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
