/*
 * ab_2 subclass holding only its command; DispatchTest expects code 5 here from both ai_2::a and
 * ai_2::b.
 */
package com.vivo.push.h;

final class x_2 extends ab_2
{
  x_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
