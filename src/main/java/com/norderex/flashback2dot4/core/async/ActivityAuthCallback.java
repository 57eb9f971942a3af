/*
 * Finishes an interactive token request by sending each AuthTokenCallback outcome back to the
 * authorizer. A token becomes a UserAuth with no username and goes to updateAuth, which saves it
 * and releases the queued callers; cancellation and errors go to notifyNoAuth and onAuthError.
 */
package com.norderex.flashback2dot4.core.async;

import android.app.Activity;

import com.norderex.flashback2dot4.core.model.UserAuth;

class ActivityAuthCallback extends AuthTokenCallback
{
  protected final Activity activity;
  final UserAuthorizer authorizer;

  public ActivityAuthCallback(UserAuthorizer authorizer, Activity activity)
  {
    super(authorizer);
    this.authorizer = authorizer;
    this.activity = activity;
  }

  @Override
  public void onAuthToken(String accountName, UserAuth.AuthMethod authMethod, String authToken)
  {
    this.authorizer.updateAuth(this.activity, new UserAuth(accountName, null, authMethod, authToken));
  }

  @Override
  public final void onNoAuth() {
    this.authorizer.notifyNoAuth();
  }

  @Override
  public final void onError(Exception ex) {
    this.authorizer.onAuthError(ex);
  }
}
