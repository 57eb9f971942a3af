/*
 * Looks up per-account +1 clients and whether +1 is enabled for an account.
 */
package com.norderex.flashback2dot4.plus1;

import com.google.android.plus1.w;

public interface PlusOneClientProvider
{
  public w getPlusOneClient(String accountName);

  public boolean isPlusOneEnabled(String accountName);
}
