// Stand-in for the obfuscated +1 library's friend entry: a is the display name.
package com.google.android.plus1;

public class an
{
  public String a;
}
