package com.norderex.flashback2dot4.core.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Does no work in the receiver; the account check runs in the service.
 */
public class UserAuthorizer$AccountsChangedReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    context.startService(new Intent(context, UserAuthorizer$AccountsChangedService.class));
  }
}
