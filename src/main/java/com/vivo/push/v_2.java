package com.vivo.push;

public class v_2
{
  private final int a;

  public v_2(int code)
  {
    this.a = code;
  }

  /** The push command code. */
  public final int b()
  {
    return this.a;
  }
}
