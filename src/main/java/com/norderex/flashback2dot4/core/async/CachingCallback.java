/*
 * Stores each successful response in the parent requester's cache, keyed by the parent's keyFor
 * and stamped with the parent clock's time, before passing it on. Errors are forwarded without
 * touching the cache, so any earlier entry stays.
 */
package com.norderex.flashback2dot4.core.async;

final class CachingCallback
  implements AsyncCallback
{
  final CachingRequester parent;
  private final AsyncCallback delegate;

  public CachingCallback(CachingRequester parent, AsyncCallback delegate)
  {
    this.parent = parent;
    this.delegate = delegate;
  }

  @Override
  public final void onResult(Object requestObject, Object result)
  {
    this.parent.cache.put(this.parent.keyFor(requestObject), new Timestamped(result, this.parent.clock.now()));
    this.delegate.onResult(requestObject, result);
  }

  @Override
  public final void onError(Object requestObject, Exception error)
  {
    this.delegate.onError(requestObject, error);
  }
}
