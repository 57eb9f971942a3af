/*
 * The request comes back unchanged, so one callback can tell apart several requests it issued.
 */
package com.norderex.flashback2dot4.core.async;

/**
 * Receives the outcome of one request: exactly one of onResult or onError, with the request that
 * produced it.
 */
public interface AsyncCallback
{
  void onResult(Object request, Object result);

  void onError(Object request, Exception e);
}
