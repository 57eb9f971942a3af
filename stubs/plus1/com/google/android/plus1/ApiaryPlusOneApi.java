// Stand-in for the obfuscated +1 library's server API. It keeps only the account, whose +1s its
// client w reads and writes; w keeps the +1s.
package com.google.android.plus1;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.common.base.Supplier;

public class ApiaryPlusOneApi
{
  final Account account;

  public ApiaryPlusOneApi(AccountManager accountManager, Account account, Supplier developerKey, PackageManager packageManager, String packageName, Supplier clientId)
  {
    this.account = account;
  }

  public static class PlusOneAuthException extends Exception
  {
    /**
     * A device account may +1 without asking, so the stand-in never raises this exception;
     * resolving it fails with it.
     */
    public void resolve(Activity activity, ac callback)
    {
      callback.a(this);
    }
  }
}
