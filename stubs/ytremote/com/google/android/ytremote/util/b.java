// Stand-in for the TV-screen remote library's obfuscated precondition helper (the real library is
// not available): a(reference, message) is a null check.
package com.google.android.ytremote.util;

public final class b
{
  private b()
  {
  }

  public static Object a(Object reference, String message)
  {
    if (reference == null)
      throw new NullPointerException(message);
    return reference;
  }
}
