package com.norderex.flashback2dot4.app.froyo.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helper class that builds all of the PendingIntents that will get inserted into the widget
 * RemoteViews. When the user taps on one of the clickable elements in the widget, our app will
 * perform one of these actions (see {@link WidgetActivity} for details).
 */
public final class WidgetIntents {

    /** Returns a PendingIntent that will launch the camera upon firing. */
    public static PendingIntent getCameraIntent(Context context) {
        // Must equal the camera action that WidgetActivity checks.
        return createActivityIntent(context, "com.norderex.flashback2dot4.action.widget_camera");
    }

    /** Returns a PendingIntent that will launch the search UI upon firing. */
    public static PendingIntent getSearchIntent(Context context) {
        return createActivityIntent(context, "com.norderex.flashback2dot4.action.widget_search");
    }

    /** Returns a PendingIntent that will launch the YouTube Home page upon firing. */
    public static PendingIntent getHomeIntent(Context context) {
        return createActivityIntent(context, "com.norderex.flashback2dot4.action.widget_home");
    }

    /**
     * All three intents share request code 0 and flags 0. The distinct action and data keep their
     * PendingIntents separate.
     */
    private static PendingIntent createActivityIntent(Context context, String action) {
        int requestCode = 0;
        int flags = 0;

        Intent intent = new Intent(context, WidgetActivity.class)
                .setAction(action)
                .setData(new Uri.Builder().appendPath("/" + action).build())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

}
