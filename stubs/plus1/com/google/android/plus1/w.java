// Stand-in for the obfuscated +1 library's client and its +1 service. The +1s are kept in memory
// per URL and account, shared by all clients of the process. The account status needs no server:
// a client with a device account may +1, and b answers at once. +1 data is made on the background
// executor and delivered on the UI executor.
package com.google.android.plus1;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class w
{
  private static final Map plusOnes = new HashMap();
  private final String accountName;
  private final Executor uiThread;
  private final Executor background;
  private final Set listeners = new CopyOnWriteArraySet();
  private final Set statusListeners = new CopyOnWriteArraySet();

  public w(ApiaryPlusOneApi api, al cache, Executor uiThread, Executor background)
  {
    this.accountName = api.account == null ? null : api.account.name;
    this.uiThread = uiThread;
    this.background = background;
  }

  /**
   * Registers for account status and fetches it.
   */
  public void b(ac listener)
  {
    listeners.add(listener);
    statusListeners.add(listener);
    b();
  }

  public void b()
  {
    for (Object listener : statusListeners)
      ((ac)listener).a(new ap(accountName != null));
  }

  /**
   * Delivers one u per URL, unless the listener is removed first.
   */
  public void a(Set uris, ac listener)
  {
    listeners.add(listener);
    for (Object uri : uris)
      deliver(listener, (Uri)uri, false);
  }

  /**
   * Turns this account's +1 of the URL on or off and delivers the URL's new u.
   */
  public void a(Uri uri, ac listener)
  {
    listeners.add(listener);
    deliver(listener, uri, true);
  }

  public void a(ac listener)
  {
    listeners.remove(listener);
    statusListeners.remove(listener);
  }

  private void deliver(ac listener, Uri uri, boolean toggle)
  {
    background.execute(() -> {
      u result = plusOnes(uri, toggle);
      uiThread.execute(() -> {
        if (listeners.contains(listener))
          listener.a(result);
      });
    });
  }

  /**
   * The URL's +1s as this account sees them: its own, and the other accounts' as friends.
   */
  private u plusOnes(Uri uri, boolean toggle)
  {
    synchronized (plusOnes)
    {
      Set accounts = (Set)plusOnes.computeIfAbsent(uri, key -> new LinkedHashSet());
      if (toggle && !accounts.remove(accountName))
        accounts.add(accountName);
      List friends = new ArrayList();
      for (Object account : accounts)
      {
        if (account.equals(accountName))
          continue;
        an friend = new an();
        friend.a = (String)account;
        friends.add(friend);
      }
      return new u(uri, Boolean.valueOf(accounts.contains(accountName)), friends);
    }
  }
}
