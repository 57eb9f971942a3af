package com.norderex.flashback2dot4.plus1;

import com.google.android.plus1.w;

/**
 * accountName may be null to request the client that has no account.
 */
public abstract interface PlusOneClientProvider
{
  public abstract w getPlusOneClient(String accountName);

  public abstract boolean isPlusOneEnabled(String accountName);
}
