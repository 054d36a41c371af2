package com.vivo.push;

public abstract class s_2
{
  /** The command this handler was built from. */
  protected final v_2 a;

  public s_2(v_2 input)
  {
    this.a = input;
  }
}
