/*
 * Final ab_2 subclass; constructing it only stores the v_2 command in s_2's field a.
 */
package com.vivo.push.h;

final class z_2 extends ab_2
{
  z_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
