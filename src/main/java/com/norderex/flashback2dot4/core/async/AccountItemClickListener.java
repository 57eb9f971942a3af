/*
 * Handles a tap in the account list built by createAccountDialog. A row for an existing account
 * closes dialog 7 and asks the authorizer to fetch that account's token. The extra last row either
 * reports no auth when the test monkey is running, or opens the system add-account flow for
 * "com.google" accounts, whose result goes to AddAccountCallback.
 */
package com.norderex.flashback2dot4.core.async;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.core.L;

final class AccountItemClickListener
  implements AdapterView.OnItemClickListener
{
  final UserAuthorizer authorizer;
  final Account[] accounts;
  final Activity activity;

  AccountItemClickListener(UserAuthorizer authorizer, Account[] accounts, Activity activity)
  {
    this.authorizer = authorizer;
    this.accounts = accounts;
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Positions below the array length map one-to-one to accounts; position equal to the length is
    // the appended "other account" row.
    if (position < this.accounts.length) {
      this.activity.removeDialog(7);
      this.authorizer.fetchAuthToken(this.accounts[position], this.activity);
    } else if (ActivityManager.isUserAMonkey()) {
      this.authorizer.notifyNoAuth();
    } else {
      L.debug();
      this.authorizer.accountManager.addAccount("com.google", null, null, null, this.activity, new AddAccountCallback(this.authorizer, this.activity), null);
    }

    L.debug();
  }
}
