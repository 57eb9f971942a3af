/*
 * Wraps a caller's callback for one authenticated request and retries it once after an HTTP 401.
 * The first 401 refreshes the token through the authorizer and reissues the request with this same
 * callback; a second 401 signs the user out. Successes and other errors go straight to the caller,
 * always reported against the original request.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.model.UserAuth;

import java.net.HttpURLConnection;

final class RetryCallback
  implements AsyncCallback
{
  final RetryingRequester wrapper;
  final AsyncCallback callback;
  final GDataRequest request;
  /**
   * Set on the first 401; because the reissued request reuses this instance, it is not retried
   * again.
   */
  private boolean retried;

  RetryCallback(RetryingRequester wrapper, AsyncCallback callback, GDataRequest request)
  {
    this.wrapper = wrapper;
    this.callback = callback;
    this.request = request;
  }

  @Override
  public final void onError(Object requestObject, Exception error)
  {
    GDataRequest request = (GDataRequest)requestObject;
    if ((error instanceof GDataResponseException)) {
      GDataResponseException exception = (GDataResponseException)error;
      // A new token cannot fix a missing full YouTube account, so this error is passed on without
      // retry or sign-out.
      if (exception.containsYouTubeSignupRequiredError()) {
        L.warn("operation needs a full YouTube account");
        this.callback.onError(this.request, exception);
        return;
      }
    }
    if (ErrorReporter.isHttpError(error, HttpURLConnection.HTTP_UNAUTHORIZED)) {
      L.debug();
      if (!this.retried) {
        L.debug();
        this.retried = true;
        // refreshAuthToken blocks while the account manager fetches a token and returns the old
        // one if it cannot; a retry with the old token that is rejected again ends in clearAuth
        // below.
        String newAuthToken = this.wrapper.authorizer.refreshAuthToken(request.userAuth.authToken);
        UserAuth newUserAuth = new UserAuth(request.userAuth.accountName, request.userAuth.username, request.userAuth.authMethod, newAuthToken);
        this.wrapper.requester.execute(GDataRequest.withUserAuth(newUserAuth, request), this);
        return;
      }L.debug();
      // Second 401 for this request: the auth is treated as unusable.
      this.wrapper.authorizer.clearAuth();
    }
    this.callback.onError(this.request, error);
  }

  @Override
  public final void onResult(Object requestObject, Object resultObject)
  {
    this.callback.onResult(this.request, resultObject);
  }
}
