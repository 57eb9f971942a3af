// Stand-in for the obfuscated +1 library's server API. The +1 server is not rebuilt, so the
// stand-in keeps none of the account or keys it is given; w answers on its behalf.
package com.google.android.plus1;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.common.base.Supplier;

public class ApiaryPlusOneApi
{
  public ApiaryPlusOneApi(AccountManager accountManager, Account account, Supplier developerKey, PackageManager packageManager, String packageName, Supplier clientId)
  {
  }

  public static class PlusOneAuthException extends Exception
  {
    /**
     * No permission can be granted without the server, so resolving fails with this exception.
     */
    public void resolve(Activity activity, ac callback)
    {
      callback.a(this);
    }
  }
}
