/*
 * Resolution callback that PlusOneClient.authorize passes to a stored auth exception. Success
 * clears that exception and calls b() on the client's wrapped client. Failure is only logged, and
 * only when a listener was supplied.
 */
package com.norderex.flashback2dot4.plus1;

import android.accounts.OperationCanceledException;

import com.google.android.plus1.ac;
import com.norderex.flashback2dot4.core.L;

final class AuthorizationCallback
  implements ac
{
  final PlusOneClient plusOneClient;
  final AuthorizationListener listener;

  AuthorizationCallback(PlusOneClient plusOneClient, AuthorizationListener listener)
  {
    this.plusOneClient = plusOneClient;
    this.listener = listener;
  }

  @Override
  public final void a(Exception exception)
  {
    if (this.listener != null)
    {
      // A user cancel is logged at debug level and is not treated as an error.
      if (exception instanceof OperationCanceledException)
      {
        L.debug();
      }
      else
      {
        L.error("AccountManager error when authorizing +1", exception);
      }
    }
  }

  @Override
  public final void a(Object result)
  {
    L.debug();
    // With the exception cleared, a later PlusOneClient.authorize no longer takes its resolve
    // branch.
    this.plusOneClient.authException = null;
    this.plusOneClient.client.b();
  }
}
