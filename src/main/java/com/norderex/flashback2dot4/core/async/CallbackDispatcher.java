/*
 * Hands callback outcomes to a delegate through post, which subclasses implement to choose where
 * delivery runs. Each call takes a DispatchRunnable from a shared static pool, or makes one when
 * the pool is empty, loads it with the outcome and posts it; the runnable returns itself to the
 * pool after running.
 */
package com.norderex.flashback2dot4.core.async;

import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class CallbackDispatcher
  implements AsyncCallback
{
  /**
   * Shared by every dispatcher instance and created with no capacity limit.
   */
  static final LinkedBlockingQueue pool = new LinkedBlockingQueue();

  private final AsyncCallback delegate;

  public CallbackDispatcher(AsyncCallback delegate)
  {
    this.delegate = Preconditions.checkNotNull(delegate);
  }

  @Override
  public final void onResult(Object requestObject, Object result)
  {
    DispatchRunnable r = obtainRunnable();
    r.setResult(this.delegate, requestObject, result);
    post(r);
  }

  @Override
  public final void onError(Object requestObject, Exception error)
  {
    DispatchRunnable r = obtainRunnable();
    r.setError(this.delegate, requestObject, error);
    post(r);
  }

  private static DispatchRunnable obtainRunnable() {
    DispatchRunnable r = (DispatchRunnable)pool.poll();
    if (r == null) {
      r = new DispatchRunnable();
    }
    return r;
  }

  protected abstract void post(Runnable runnable);
}
