// Stand-in for the obfuscated +1 library's client. Its +1 service is not rebuilt: every account
// status says the account may not +1, and every URL comes back with no +1 from the user and no
// friends. Answers are made on the background executor and delivered on the UI executor.
package com.google.android.plus1;

import android.net.Uri;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public class w
{
  private final Executor uiThread;
  private final Executor background;
  private final Set listeners = new CopyOnWriteArraySet();
  private final Set statusListeners = new CopyOnWriteArraySet();

  public w(ApiaryPlusOneApi api, al cache, Executor uiThread, Executor background)
  {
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
      deliver((ac)listener, new ap(false));
  }

  /**
   * Delivers one u per URL, unless the listener is removed first.
   */
  public void a(Set uris, ac listener)
  {
    listeners.add(listener);
    for (Object uri : uris)
      deliver(listener, new u((Uri)uri, Boolean.FALSE, null));
  }

  public void a(ac listener)
  {
    listeners.remove(listener);
    statusListeners.remove(listener);
  }

  private void deliver(ac listener, Object result)
  {
    background.execute(() -> uiThread.execute(() -> {
      if (listeners.contains(listener))
        listener.a(result);
    }));
  }
}
