/*
 * Final ab_2 subclass with no body beyond forwarding its v_2 command to s_2.
 */
package com.vivo.push.h;

final class af extends ab_2
{
  af(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
