/*
 * Completes the non-interactive token request made by withAuth. A token is paired with the
 * username saved in preferences and passed to the listener without becoming the authorizer's
 * current auth. No-auth and error outcomes first erase the saved account and username, then reach
 * the listener.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.model.UserAuth;

final class SilentAuthCallback extends AuthTokenCallback
{
  private final AuthListener listener;
  final UserAuthorizer authorizer;

  public SilentAuthCallback(UserAuthorizer authorizer, AuthListener listener)
  {
    super(authorizer);
    this.authorizer = authorizer;
    this.listener = listener;
  }

  @Override
  public final void onAuthToken(String accountName, UserAuth.AuthMethod authMethod, String authToken)
  {
    this.listener.onAuth(new UserAuth(accountName, this.authorizer.getStoredUsername(), authMethod, authToken));
  }

  @Override
  public final void onNoAuth()
  {
    this.authorizer.clearStoredAuth();
    this.listener.onNoAuth();
  }

  @Override
  public final void onError(Exception ex) {
    this.authorizer.clearStoredAuth();
    this.listener.onError(ex);
  }
}
