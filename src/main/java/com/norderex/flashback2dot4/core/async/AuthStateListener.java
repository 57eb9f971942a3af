/*
 * Observes sign-in state: called when the signed-in account changes and when auth is cleared.
 */
package com.norderex.flashback2dot4.core.async;

import android.app.Activity;

import com.norderex.flashback2dot4.core.model.UserAuth;

public interface AuthStateListener
{
  void onAuthChanged(Activity activity, UserAuth auth);

  void onLogout();
}
