/*
 * Direct s_2 subclass holding only its command; DispatchTest expects codes 0 and 2003 here from
 * ai_2::a.
 */
package com.vivo.push.h;

final class aj_2 extends com.vivo.push.s_2
{
  aj_2(com.vivo.push.v_2 input)
  {
    super(input);
  }
}
