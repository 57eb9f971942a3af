/*
 * Holds one callback delivery so it can be posted as a Runnable. setResult or setError loads it,
 * and run calls the matching delegate method, then clears every field and puts itself back into
 * the CallbackDispatcher pool for reuse.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.L;

final class DispatchRunnable
  implements Runnable
{
  private AsyncCallback callback;
  private Object argument;
  private Object result;
  private Exception error;
  /**
   * Selects onResult versus onError in run; it is reset to false after each delivery.
   */
  private boolean succeeded;

  public final void setResult(AsyncCallback callback, Object argument, Object result)
  {
    this.callback = callback;
    this.argument = argument;
    this.result = result;
    this.error = null;
    this.succeeded = true;
  }

  public final void setError(AsyncCallback callback, Object argument, Exception error)
  {
    this.callback = callback;
    this.argument = argument;
    this.error = error;
    this.result = null;
    this.succeeded = false;
  }

  @Override
  public final void run()
  {
    if (this.succeeded) {
      this.callback.onResult(this.argument, this.result);
    } else {
      this.callback.onError(this.argument, this.error);
    }
    // Clearing drops references to the finished request's callback, argument and outcome while the
    // runnable sits in the pool.
    this.callback = null;
    this.argument = null;
    this.result = null;
    this.error = null;
    this.succeeded = false;
    try {
      CallbackDispatcher.pool.put(this);
    } catch (InterruptedException e) {
      L.debug("Interrupted when releasing runnable to the queue", e);
    }
  }
}
