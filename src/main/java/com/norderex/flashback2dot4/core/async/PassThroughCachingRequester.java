/*
 * Caching requester that uses the request object itself as the cache key, so entries match however
 * the cache compares request objects.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.utils.Clock;

final class PassThroughCachingRequester extends CachingRequester
{
  protected PassThroughCachingRequester(ResponseCache cache, Requester delegate, Clock clock, long cacheDuration)
  {
    super(cache, delegate, clock, cacheDuration);
  }

  @Override
  protected final Object keyFor(Object requestObject)
  {
    return requestObject;
  }
}
