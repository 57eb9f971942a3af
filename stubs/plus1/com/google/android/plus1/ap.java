// Stand-in for the obfuscated +1 library's account status: a tells whether the account may +1.
package com.google.android.plus1;

public class ap
{
  public final boolean a;

  public ap(boolean mayPlusOne)
  {
    this.a = mayPlusOne;
  }

  @Override
  public String toString()
  {
    return "ap{a=" + a + "}";
  }
}
