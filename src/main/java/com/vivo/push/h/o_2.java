/*
 * ab_2 subclass holding only its command; DispatchTest expects code 2016 here from ai_2::b alone.
 */
package com.vivo.push.h;

final class o_2 extends ab_2
{
  o_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
