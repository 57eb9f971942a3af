/*
 * Bridges an asynchronous callback to a blocking call: get waits on a latch until onResult or
 * onError has run, then returns the value or throws the error wrapped in ExecutionException.
 */
package com.norderex.flashback2dot4.core.async;

import android.os.ConditionVariable;

import java.util.concurrent.ExecutionException;

public final class BlockingCallbackFuture
  implements AsyncCallback
{
  /**
   * Starts closed and is never closed again here, so after the first callback every later get
   * returns at once with the most recently stored outcome.
   */
  private final ConditionVariable latch = new ConditionVariable(false);

  private volatile Object value;

  private volatile Exception error;

  @Override
  public final void onResult(Object requestObject, Object result)
  {
    this.value = result;
    this.error = null;
    this.latch.open();
  }

  @Override
  public final void onError(Object requestObject, Exception error)
  {
    this.value = null;
    this.error = error;
    this.latch.open();
  }

  public final Object get()
    throws ExecutionException
  {
    this.latch.block();
    if (this.error != null) {
      throw new ExecutionException(this.error);
    }
    return this.value;
  }
}
