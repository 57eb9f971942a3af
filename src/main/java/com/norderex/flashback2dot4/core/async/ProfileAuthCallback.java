/*
 * After sign-in, onAuthToken asks the authorizer's profile requester for the account's own
 * profile, using an auth with no username, and routes the answer to the activity's UI thread.
 * onResult stores a new auth carrying the profile's username, or null for a lightweight profile.
 * onError stores the auth that was sent. Either way each sign-in ends in exactly one updateAuth
 * call.
 */
package com.norderex.flashback2dot4.core.async;

import android.app.Activity;

import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.UserProfile;

/**
 * Fetches the profile of a freshly signed-in account, so the stored auth carries its username. A
 * failed fetch stores the auth without one.
 */
final class ProfileAuthCallback extends ActivityAuthCallback
  implements AsyncCallback
{
  ProfileAuthCallback(UserAuthorizer authorizer, Activity activity)
  {
    super(authorizer, activity);
  }

  @Override
  public final void onAuthToken(String accountName, UserAuth.AuthMethod authMethod, String authToken)
  {
    UserAuth auth = new UserAuth(accountName, null, authMethod, authToken);
    this.authorizer.profileRequester.execute(GDataRequests.myProfileRequest(auth), new UiThreadCallback(this.activity, this));
  }

  @Override
  public final void onResult(Object requestObject, Object result)
  {
    // The auth is taken from the request that was sent, so the stored token is the one the profile
    // was fetched with.
    UserAuth auth = ((GDataRequest)requestObject).userAuth;
    UserProfile profile = (UserProfile)result;
    String username = profile.isLightweight ? null : profile.username;
    this.authorizer.updateAuth(this.activity, new UserAuth(auth.accountName, username, auth.authMethod, auth.authToken));
  }

  @Override
  public final void onError(Object requestObject, Exception e)
  {
    this.authorizer.updateAuth(this.activity, ((GDataRequest)requestObject).userAuth);
  }
}
