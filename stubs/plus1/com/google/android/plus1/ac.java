// Stand-in for the obfuscated +1 library's result listener (the real library is not available).
package com.google.android.plus1;

public interface ac
{
  void a(Object result);

  void a(Exception error);
}
