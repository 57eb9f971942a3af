/*
 * Decorates a requester so each request it sends gets a RetryCallback, giving authenticated
 * requests one token refresh and retry on HTTP 401. Requests must already carry a userAuth; a null
 * one fails the precondition check before anything is sent.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.utils.Preconditions;

final class RetryingRequester
  implements Requester
{
  final UserAuthorizer authorizer;
  final Requester requester;

  public RetryingRequester(UserAuthorizer authorizer, Requester requester)
  {
    this.authorizer = authorizer;
    this.requester = requester;
  }

  @Override
  public final void execute(Object requestObject, AsyncCallback callback)
  {
    GDataRequest request = (GDataRequest)requestObject;
    Preconditions.checkNotNull(request.userAuth, "attempted a retrying request with an empty userAuth");
    this.requester.execute(request, new RetryCallback(this, callback, request));
  }
}
