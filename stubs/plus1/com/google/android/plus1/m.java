// Stand-in for the obfuscated +1 library's count strings: ids for zero, one and many +1s.
package com.google.android.plus1;

public class m
{
  final int a;
  final int b;
  final int c;

  public m(int zeroResId, int oneResId, int manyResId)
  {
    this.a = zeroResId;
    this.b = oneResId;
    this.c = manyResId;
  }
}
