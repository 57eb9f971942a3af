/*
 * A Requester that sends a GDataRequest through the client and decodes the answer. Each instance
 * that has an authorizer also holds an inner twin built without one, and it hands requests that
 * carry a UserAuth to the authorizer's wrapper around that twin. The twin then does the actual run
 * and fetch. Requests without auth skip the wrapper and go straight to client.run.
 */
package com.norderex.flashback2dot4.core.client;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.converter.Converter;

import java.util.concurrent.Callable;

/**
 * Sends each GDataRequest on the client's executor and decodes the answer with its converter (a
 * null converter or an empty answer gives a null result). Requests that carry a UserAuth go
 * through the authorizer's retrying wrapper, so a 401 is retried once with a fresh token.
 */
final class HttpRequester
  implements Requester
{
  private final GDataClient client;
  private final Converter converter;
  private final Requester retrying;

  HttpRequester(GDataClient client, Converter converter, UserAuthorizer authorizer)
  {
    this.client = client;
    this.converter = converter;
    // The twin gets a null authorizer, so it has no wrapper of its own and the nesting stops after
    // one level.
    this.retrying = authorizer == null ? null : authorizer.wrapRequester(new HttpRequester(client, converter, null));
  }

  @Override
  public final void execute(Object requestObject, final AsyncCallback callback)
  {
    final GDataRequest request = (GDataRequest)requestObject;
    // Both conditions must hold; the twin, whose retrying is always null, always falls through to
    // the direct path.
    if ((this.retrying != null) && (request.userAuth != null)) {
      this.retrying.execute(request, callback);
      return;
    }
    this.client.run(request, callback, new Callable<Object>() {
      @Override
      public Object call() throws Exception
      {
        byte[] body = HttpRequester.this.client.fetch(request);
        // An empty body yields null without calling the converter, so zero bytes are never
        // decoded; fetch always returns an array, never null.
        return (HttpRequester.this.converter == null) || (body.length == 0) ? null : HttpRequester.this.converter.decode(body);
      }
    });
  }
}
