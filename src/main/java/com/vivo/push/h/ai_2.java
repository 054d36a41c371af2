/*
 * Two static factories turn the int from input.b() into a new object wrapping the same input, or
 * return null for codes they do not handle. a handles 0–12, 20, 100, 101 and 2000–2015; b handles
 * 1–11, 20, 2016 and 2023. For 1–11 and 20, both pick the same class, so the tables overlap.
 */
package com.vivo.push.h;

public final class ai_2
{
  public static com.vivo.push.s_2 a(com.vivo.push.v_2 input)
  {
    int code = input.b();
    if (code != 20)
    {
      if (code != 100)
      {
        if (code != 101)
        {
          // Codes 1–12 each get their own class; 0 breaks out to the shared aj_2 return below.
          switch (code)
          {
          default: 
            // Example: 2003 breaks here, then the break after this switch leaves the outer one,
            // ending at aj_2; 13 or 2016 return null.
            switch (code)
            {
            default: 
              return null;
            case 2000: 
            case 2001: 
            case 2002: 
            case 2003: 
            case 2004: 
            case 2005: 
            case 2008: 
            case 2009: 
            case 2010: 
            case 2011: 
            case 2012: 
            case 2013: 
            case 2014: 
            case 2015: 
              break;
            case 2006: 
              return new a_2(input);
            case 2007: 
              return new ak(input);
            }
            // Without this break, the grouped 2000-range codes would fall through into case 12 and
            // get j_2 instead of aj_2.
            break;
          case 12: 
            return new j_2(input);
          case 11: 
            return new af(input);
          case 10: 
            return new h_2(input);
          case 9: 
            return new k_2(input);
          case 8: 
            return new p_2(input);
          case 7: 
            return new r_2(input);
          case 6: 
            return new z_2(input);
          case 5: 
            return new x_2(input);
          case 4: 
            return new u_2(input);
          case 3: 
            return new t_2(input);
          case 2: 
            return new l_2(input);
          case 1: 
            return new ac_2(input);
          case 0: 
            break;
          }
          // Reached only for 0, 2000–2005 and 2008–2015.
          return new aj_2(input);
        }
        return new c_2(input);
      }
      return new b_2(input);
    }
    return new ah_2(input);
  }
  
  /**
   * Unlike a, codes 0 and 12 return null here.
   */
  public static ab_2 b(com.vivo.push.v_2 input)
  {
    int code = input.b();
    if (code != 20)
    {
      if (code != 2016)
      {
        if (code != 2023)
        {
          switch (code)
          {
          default: 
            return null;
          case 11: 
            return new af(input);
          case 10: 
            return new h_2(input);
          case 9: 
            return new k_2(input);
          case 8: 
            return new p_2(input);
          case 7: 
            return new r_2(input);
          case 6: 
            return new z_2(input);
          case 5: 
            return new x_2(input);
          case 4: 
            return new u_2(input);
          case 3: 
            return new t_2(input);
          case 2: 
            return new l_2(input);
          case 1: 
            return new ac_2(input);
          }
        }
        // Every case in the switch above returns, so this line runs only when the code is 2023.
        return new y_2(input);
      }
      return new o_2(input);
    }
    return new ah_2(input);
  }
}
