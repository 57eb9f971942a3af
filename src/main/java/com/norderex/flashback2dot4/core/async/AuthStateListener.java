package com.norderex.flashback2dot4.core.async;

import android.app.Activity;

import com.norderex.flashback2dot4.core.model.UserAuth;

/**
 * Told when the signed-in account changes or is cleared, not per request.
 */
public abstract interface AuthStateListener
{
  public abstract void onAuthChanged(Activity paramActivity, UserAuth paramUserAuth);

  public abstract void onLogout();
}
