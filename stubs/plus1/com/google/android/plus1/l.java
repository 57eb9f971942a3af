// Stand-in for the obfuscated +1 library's count formatter. The count is the user's own +1 plus
// the friends who +1'd; the many-string takes the count as its argument.
package com.google.android.plus1;

import android.content.Context;

public class l
{
  public static CharSequence a(Context context, m strings, u plusOnes)
  {
    int count = (plusOnes.b.booleanValue() ? 1 : 0) + (plusOnes.c == null ? 0 : plusOnes.c.size());
    if (count == 0)
      return context.getString(strings.a);
    if (count == 1)
      return context.getString(strings.b);
    return context.getString(strings.c, Integer.valueOf(count));
  }
}
