/*
 * Final ab_2 subclass that only passes its v_2 command up to s_2's field a.
 */
package com.vivo.push.h;

final class ac_2 extends ab_2
{
  ac_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
