/*
 * Forwards its v_2 command through ab_2 to s_2; DispatchTest expects code 20 here from both
 * ai_2::a and ai_2::b.
 */
package com.vivo.push.h;

final class ah_2 extends ab_2
{
  ah_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
