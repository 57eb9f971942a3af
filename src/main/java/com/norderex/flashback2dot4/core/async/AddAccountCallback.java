/*
 * Runs when the account-adding flow finishes and reads the new account's name from the result
 * bundle. A name leads to a token fetch for that Google account; cancellation, failure or a
 * missing name all end in notifyNoAuth.
 */
package com.norderex.flashback2dot4.core.async;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.norderex.flashback2dot4.core.L;

/**
 * Ends the "other account" flow: a new account goes on to fetch its token, anything else counts as
 * no auth.
 */
final class AddAccountCallback
  implements AccountManagerCallback<Bundle>
{
  final UserAuthorizer authorizer;
  final Activity activity;

  AddAccountCallback(UserAuthorizer authorizer, Activity activity)
  {
    this.authorizer = authorizer;
    this.activity = activity;
  }

  @Override
  public final void run(AccountManagerFuture<Bundle> future)
  {
    String accountName = null;
    try {
      accountName = future.getResult().getString("authAccount");
    } catch (Exception e) {
      L.debug("add account failed", e);
    }
    if (accountName != null) {
      this.authorizer.fetchAuthToken(new Account(accountName, "com.google"), this.activity);
    } else {
      this.authorizer.notifyNoAuth();
    }
  }
}
