/*
 * Dispatcher that delivers each callback outcome through the activity's runOnUiThread, which runs
 * it at once when already on the UI thread and queues it otherwise. Both constructor arguments
 * must be non-null.
 */
package com.norderex.flashback2dot4.core.async;

import android.app.Activity;

import com.norderex.flashback2dot4.core.utils.Preconditions;

public final class UiThreadCallback extends CallbackDispatcher
{
  private final Activity activity;

  public UiThreadCallback(Activity activity, AsyncCallback delegate)
  {
    super(delegate);
    this.activity = Preconditions.checkNotNull(activity);
  }

  public static UiThreadCallback create(Activity activity, AsyncCallback delegate)
  {
    return new UiThreadCallback(activity, delegate);
  }

  @Override
  protected final void post(Runnable r)
  {
    this.activity.runOnUiThread(r);
  }
}
