/*
 * Reacts to C2DM events for this app. A registration error is logged and shown as a short toast. A
 * message carrying an "ok" extra posts a new-videos notification and starts subscription
 * prefetching.
 */
package com.norderex.flashback2dot4.app.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.froyo.phone.HomeActivity;
import com.norderex.flashback2dot4.app.prefetch.SubscriptionPrefetcher;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Service for handling C2DM messages.
 */
public class C2dmReceiverService extends C2dmBaseReceiverService {

    @Override
    public final void onRegistrationError(Context context, String error) {
        String message = "Subscription registration error: " + error;
        L.debug(message);
        Util.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    protected final void onMessage(Context context, Intent intent) {
        // Messages without this extra are ignored entirely, with no notification and no prefetch.
        if (intent.getStringExtra("ok") != null) {
            long when = System.currentTimeMillis();
            Notification notification =
                new Notification(R.drawable.logo, getString(R.string.application_name), when);
            // Tapping the notification launches the intent built by HomeActivity.createHomeIntent.
            PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, HomeActivity.createHomeIntent(context), 0);
            notification.setLatestEventInfo(context,
                    getString(R.string.application_name),
                    getString(R.string.new_videos),
                    pendingIntent);
            // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
            notification.defaults = Notification.DEFAULT_ALL;

            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new message replace the earlier notification instead of
            // adding another.
            notificationManager.notify(0, notification);
            SubscriptionPrefetcher.start(context);
        }
    }
}
