/*
 * Receives the outcome of an auth request: no account, a UserAuth, or an error.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.model.UserAuth;

public interface AuthListener
{
  void onNoAuth();

  void onAuth(UserAuth auth);

  void onError(Exception error);
}
