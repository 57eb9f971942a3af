package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.model.UserAuth;

/**
 * Receives one request's outcome: a usable auth, no account, or a failure.
 */
public abstract interface AuthListener
{
  public abstract void onNoAuth();

  public abstract void onAuth(UserAuth paramUserAuth);

  public abstract void onError(Exception paramException);
}
