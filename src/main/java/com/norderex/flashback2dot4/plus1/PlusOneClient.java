/*
 * Wraps one client and tracks its account status through the two callback methods. Unless it is
 * created without an account, it registers itself by passing itself to client.b. A status result
 * stores the status and clears the auth exception and any pending request. An auth exception
 * clears the status, keeps the exception, and replays a pending authorize. Every method is
 * synchronized on the instance, so callbacks and callers share one consistent view of status,
 * exception and pending request.
 */
package com.norderex.flashback2dot4.plus1;

import android.app.Activity;

import com.google.android.plus1.ApiaryPlusOneApi;
import com.google.android.plus1.ac;
import com.google.android.plus1.ap;
import com.google.android.plus1.w;
import com.norderex.flashback2dot4.core.L;

public final class PlusOneClient
  implements ac
{
  final w client;
  /**
   * Also cleared by AuthorizationCallback when resolution succeeds.
   */
  ApiaryPlusOneApi.PlusOneAuthException authException;
  private ap status;
  private AuthorizationListener pendingListener;
  private Activity pendingActivity;

  public PlusOneClient(w client, boolean withoutAccount)
  {
    this.client = client;
    if (!withoutAccount)
      this.client.b(this);
  }

  @Override
  public final synchronized void a(Exception exception)
  {
    if (exception instanceof ApiaryPlusOneApi.PlusOneAuthException)
    {
      L.debug();
      this.status = null;
      this.authException = ((ApiaryPlusOneApi.PlusOneAuthException)exception);
      if (this.pendingActivity != null)
      {
        // Replays the remembered request. authException was just set, so authorize takes its
        // resolve branch.
        authorize(this.pendingActivity, this.pendingListener);
        this.pendingActivity = null;
        this.pendingListener = null;
      }
    }
    else
    {
      L.error("PlusOneClient cannot receive +1 account status: " + exception.getClass().getSimpleName());
      // Other failures drop the pending request.
      this.pendingActivity = null;
      this.pendingListener = null;
    }
  }

  @Override
  public final synchronized void a(Object result)
  {
    ap newStatus = (ap)result;
    L.debug("PlusOneClient received new +1 account status: " + newStatus);
    this.status = newStatus;
    this.authException = null;
    this.pendingActivity = null;
    this.pendingListener = null;
  }

  public final synchronized boolean isAvailable()
  {
    if (this.status != null)
    {
      if (this.status.a)
        return true;
      L.debug();
      // If a status is present but its a flag is false, this calls b() on the client and still
      // returns false.
      this.client.b();
    }
    return false;
  }

  public final synchronized void authorize(Activity activity, AuthorizationListener listener)
  {
    // Order of checks: a known status wins, then a stored auth exception, and otherwise the
    // request waits.
    if (this.status != null)
    {
      L.debug();
    }
    else if (this.authException != null)
    {
      L.debug();
      this.authException.resolve(activity, new AuthorizationCallback(this, listener));
    }
    else
    {
      // No status yet: remember the request until the account status arrives.
      L.debug();
      this.pendingActivity = activity;
      this.pendingListener = listener;
    }
  }
}
