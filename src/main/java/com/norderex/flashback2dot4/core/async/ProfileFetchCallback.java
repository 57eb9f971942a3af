package com.norderex.flashback2dot4.core.async;

import android.text.TextUtils;

import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.UserProfile;

/**
 * Answers the listener after a profile fetch, in every case with an auth.
 */
final class ProfileFetchCallback
  implements AsyncCallback
{
  private final AuthListener listener;
  final UserAuthorizer authorizer;

  ProfileFetchCallback(UserAuthorizer authorizer, AuthListener listener)
  {
    this.authorizer = authorizer;
    this.listener = listener;
  }

  @Override
  public final void onError(Object requestObject, Exception error)
  {
    // A failed profile fetch still yields the request's auth, without a new username.
    GDataRequest request = (GDataRequest)requestObject;
    this.listener.onAuth(request.userAuth);
  }

  @Override
  public final void onResult(Object requestObject, Object resultObject) {
    GDataRequest request = (GDataRequest)requestObject;
    UserProfile profile = (UserProfile)resultObject;
    // A lightweight profile counts as having no username.
    String username = profile.isLightweight ? null : profile.username;
    UserAuth updatedAuth = request.userAuth;
    if (!TextUtils.equals(username, request.userAuth.username)) {
      updatedAuth = new UserAuth(request.userAuth.accountName, username, request.userAuth.authMethod, request.userAuth.authToken);
      // Locks the authorizer like its synchronized methods. The new username is kept only while
      // the same account is still signed in; it is not written to preferences and listeners are
      // not told.
      synchronized (this.authorizer) {
        if ((this.authorizer.auth != null) && TextUtils.equals(request.userAuth.accountName, this.authorizer.auth.accountName)
            && (!TextUtils.equals(username, this.authorizer.auth.username))) {
          this.authorizer.auth = updatedAuth;
        }
      }
    }
    this.listener.onAuth(updatedAuth);
  }
}
