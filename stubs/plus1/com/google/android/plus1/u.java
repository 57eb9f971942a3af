// Stand-in for the obfuscated +1 library's +1 data of one URL: a the URL, b the user's own +1,
// c the friends who +1'd it (an), or null.
package com.google.android.plus1;

import android.net.Uri;

import java.util.List;

public class u
{
  public final Uri a;
  public final Boolean b;
  public final List c;

  public u(Uri url, Boolean self, List friends)
  {
    this.a = url;
    this.b = self;
    this.c = friends;
  }
}
