/*
 * Sits in front of another Requester: execute looks up the request's key, answers synchronously on
 * a fresh hit, and otherwise forwards the request with a CachingCallback wrapping the caller's
 * callback. Subclasses only choose the key.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.utils.Clock;
import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * Answers from the cache while an entry is younger than cacheDuration; otherwise asks the delegate
 * and caches its result.
 */
public abstract class CachingRequester
  implements Requester
{
  final ResponseCache cache;
  private final Requester delegate;
  final Clock clock;
  private final long cacheDuration;

  protected CachingRequester(ResponseCache cache, Requester delegate, Clock clock, long cacheDuration)
  {
    this.cache = Preconditions.checkNotNull(cache);
    this.delegate = Preconditions.checkNotNull(delegate);
    this.clock = Preconditions.checkNotNull(clock);
    this.cacheDuration = cacheDuration;
  }

  /**
   * A requester that caches under the request itself.
   */
  public static Requester create(ResponseCache cache, Requester delegate, Clock clock, long cacheDuration)
  {
    return new PassThroughCachingRequester(cache, delegate, clock, cacheDuration);
  }

  @Override
  public final void execute(Object requestObject, AsyncCallback callback)
  {
    // The cache must hold Timestamped values under these keys, or this cast fails.
    Timestamped cached = (Timestamped)this.cache.get(keyFor(requestObject));
    // Fresh means strictly younger: with cacheDuration 60000, an entry stamped at 1000 is served
    // at 60999 but not at 61000; a duration of 0 or less always goes to the delegate.
    if ((cached != null) && (this.clock.now() - cached.timeMillis < this.cacheDuration)) {
      callback.onResult(requestObject, cached.value);
    } else {
      this.delegate.execute(requestObject, new CachingCallback(this, callback));
    }
  }

  protected abstract Object keyFor(Object requestObject);
}
