package com.vivo.push;

public class v_2
{
  private final int code;

  public v_2(int code)
  {
    this.code = code;
  }

  /** The push command code. */
  public final int b()
  {
    return this.code;
  }
}
