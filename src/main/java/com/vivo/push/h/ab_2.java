/*
 * Abstract s_2 subclass whose public constructor only forwards the v_2 command; ac_2, x_2 and
 * others extend it.
 */
package com.vivo.push.h;

public abstract class ab_2 extends com.vivo.push.s_2
{
  public ab_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
