package com.norderex.flashback2dot4.core.async;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.norderex.flashback2dot4.core.BaseApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UserAuthorizer$AccountsChangedService extends Service
{
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    ((BaseApplication)getApplication()).getUserAuthorizer().validateAuth();
    // First drops the current auth if its account is gone. Then it prunes
    // "adult_content_confirmations", a comma-separated list of account names, to accounts still on
    // the device.
    BaseApplication app = (BaseApplication)getApplication();
    UserAuthorizer userAuth = app.getUserAuthorizer();
    SharedPreferences prefs = app.getPreferences();
    Account[] accounts = userAuth.getGoogleAccounts();
    Set accountNames = new HashSet();
    for (Account account : accounts) {
      accountNames.add(account.name);
    }

    String confirmedAccounts = prefs.getString("adult_content_confirmations", "");
    String[] confirmedAccountsArr = TextUtils.split(confirmedAccounts, ",");
    Set newConfirmations = new HashSet();
    Collections.addAll(newConfirmations, confirmedAccountsArr);

    // For example, "a,b" with only b on the device becomes "b". An empty preference stays empty.
    // HashSet order may reorder names.
    newConfirmations.retainAll(accountNames);
    String newConfirmedAccounts = TextUtils.join(",", newConfirmations);
    prefs.edit().putString("adult_content_confirmations", newConfirmedAccounts).commit();

    stopSelf();
    // 2 is START_NOT_STICKY, so the service is not restarted if killed.
    return 2;
  }
}
