package com.norderex.flashback2dot4.app.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives intents from the c2dm servers and hands them to the receiver service.
 */
public class C2dmBroadcastReceiver extends BroadcastReceiver {

    /**
     * The target is built from the package name, so the service must be declared as
     * <package>.c2dm.C2dmReceiverService.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Delegates all work to the receiver service.
        intent.setClassName(context, context.getPackageName() + ".c2dm.C2dmReceiverService");
        context.startService(intent);
        // Reports success to the sender of the ordered broadcast.
        setResult(Activity.RESULT_OK, null, null);
    }
}
