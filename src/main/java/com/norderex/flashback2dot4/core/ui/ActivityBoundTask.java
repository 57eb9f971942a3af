/*
 * Supplies the no-user and error callbacks of AuthListener for screen tasks. No signed-in user
 * means no work, and an error goes to ErrorReporter with the context, which is checked non-null at
 * construction. Being abstract, it leaves any other AuthListener methods to subclasses.
 */
package com.norderex.flashback2dot4.core.ui;

import android.content.Context;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * A task that runs once its screen has a signed-in user. Without one it does nothing; a failed
 * sign-in is reported on the screen.
 */
public abstract class ActivityBoundTask implements AuthListener {
    private final Context context;

    protected ActivityBoundTask(Context context) {
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public void onNoAuth() {
    }

    @Override
    public void onError(Exception e) {
        ErrorReporter.report(context, e);
    }
}
