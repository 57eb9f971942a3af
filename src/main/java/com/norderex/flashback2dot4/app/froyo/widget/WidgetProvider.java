package com.norderex.flashback2dot4.app.froyo.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ApiSession;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.teaser.TeaserItem;
import com.norderex.flashback2dot4.app.teaser.TeaserLoader;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;

import java.util.List;

/** This is an App Widget that can be placed on a user's Home Screen. */
public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        L.verbose();
        refreshWidgets(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.debug("onReceive " + intent.getAction());

        // If this is our update alarm, fetch data and update the views.
        // This action comes from the retry alarm and from taps on the error view. Every other
        // broadcast goes to AppWidgetProvider's own dispatch, which calls onUpdate.
        if ("com.norderex.flashback2dot4.action.widget_update".equals(intent.getAction())) {
            L.info();
            refreshWidgets(context);
        } else {
            super.onReceive(context, intent);
        }
    }

    /**
     * Cancels any pending retry alarm, then starts UpdateService to reload all widgets. With no
     * widgets placed it returns before cancelling, so a pending alarm is left in place.
     */
    public static void refreshWidgets(Context context) {
        L.verbose();
        ComponentName name = new ComponentName(context, WidgetProvider.class);
        // Get the list of installed widgets.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = widgetManager.getAppWidgetIds(name);
        if (widgetIds == null || widgetIds.length == 0) {
            // We don't have any widgets installed, so just return without scheduling another update.
            L.debug();
            return;
        }

        // Get the AlarmManager, and cancel any alarms already scheduled for a widget update.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // cancel() matches PendingIntents by their intent. createUpdateIntent always builds the
        // same one, so this removes the alarm set by scheduleRetry.
        alarmManager.cancel(createUpdateIntent(context));

        // Start up the update service, which will re-populate the widget.
        context.startService(new Intent(context, UpdateService.class));

    }

    /**
     * Every state builder starts here, so the logo, search and camera taps stay wired after each
     * full updateAppWidget.
     */
    static RemoteViews buildBaseViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        views.setOnClickPendingIntent(R.id.widget_logo, WidgetIntents.getHomeIntent(context));
        views.setOnClickPendingIntent(R.id.search_icon, WidgetIntents.getSearchIntent(context));
        views.setViewVisibility(R.id.buttons, View.VISIBLE);
        views.setViewVisibility(R.id.camera_icon, View.VISIBLE);
        views.setViewVisibility(R.id.camera_divider, View.VISIBLE);
        views.setOnClickPendingIntent(R.id.camera_icon, WidgetIntents.getCameraIntent(context));

        return views;
    }

    /**
     * Request code 0, flags 0 and a fixed action make every call yield an equal PendingIntent. The
     * alarm cancel, the retry and the error-view tap all depend on that.
     */
    static PendingIntent createUpdateIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent("com.norderex.flashback2dot4.action.widget_update"), 0);
    }

    static RemoteViews buildTeaserViews(Context context, List<TeaserItem> popularVideos) {
        RemoteViews views = buildBaseViews(context);
        // Clears whatever the layout puts in the flipper, so it ends up with exactly one child per
        // teaser.
        views.removeAllViews(R.id.video_flipper);
        views.setViewVisibility(R.id.video_flipper, View.VISIBLE);
        views.setViewVisibility(R.id.video_flipper_alt, View.GONE);

        // Populate widget with each video.
        L.info("Populating widget with " + popularVideos.size() + " teasers");
        for (TeaserItem teaser : popularVideos) {
            // Stitch together a RemoteViews to represent a single teaser.
            RemoteViews teaserViews = new RemoteViews(context.getPackageName(), R.layout.widget_teaser);
            teaserViews.setTextViewText(R.id.title, teaser.video.title);
            teaserViews.setImageViewBitmap(R.id.thumbnail, teaser.thumbnail);

            // Set up the click handler to open the player.
            String videoId = teaser.video.id;
            // Intents that differ only in extras share one PendingIntent, and with flags 0 that
            // one keeps its first extras. The per-video data URI keeps each teaser's video_id
            // separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* requestCode */,
                    new Intent(context, WidgetActivity.class)
                            .setAction("com.norderex.flashback2dot4.action.widget_play")
                            .setData(new Uri.Builder().appendPath("/" + videoId).build())
                            .putExtra("video_id", videoId)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS), 0 /* flags */);
            teaserViews.setOnClickPendingIntent(R.id.teaser_video, pendingIntent);

            teaserViews.setTextViewText(R.id.by, context.getString(R.string.widget_from_user, teaser.video.ownerDisplayName));
            // The source string is parsed as HTML, so markup in that resource is rendered, not
            // shown as text.
            teaserViews.setTextViewText(R.id.source, Html.fromHtml(context.getString(teaser.sourceResId)));

            // Add the single video we just created to the flipper.
            views.addView(R.id.video_flipper, teaserViews);
        }

        return views;
    }

    /**
     * Shows the progress indicator and hides both messages and teasers; the alternate container
     * stands in for the flipper.
     */
    static RemoteViews buildLoadingViews(Context context) {
        RemoteViews views = buildBaseViews(context);
        views.setViewVisibility(R.id.widget_progress, View.VISIBLE);
        views.setViewVisibility(R.id.widget_messages, View.GONE);
        views.setViewVisibility(R.id.widget_error, View.GONE);
        views.setViewVisibility(R.id.video_flipper, View.GONE);
        views.setViewVisibility(R.id.video_flipper_alt, View.VISIBLE);
        return views;
    }

    static RemoteViews buildErrorViews(Context context) {
        RemoteViews views = buildBaseViews(context);
        Resources resources = context.getResources();
        views.setTextViewText(R.id.widget_message, resources.getString(R.string.error_network));
        views.setTextViewText(R.id.widget_submessage, resources.getString(R.string.tap_to_retry));
        views.setViewVisibility(R.id.widget_progress, View.GONE);
        views.setViewVisibility(R.id.widget_messages, View.VISIBLE);
        views.setViewVisibility(R.id.widget_error, View.VISIBLE);
        // Tapping the error area broadcasts widget_update, which onReceive turns into
        // refreshWidgets. That gives a manual retry before the alarm fires.
        views.setOnClickPendingIntent(R.id.video_flipper_alt, createUpdateIntent(context));
        views.setViewVisibility(R.id.video_flipper, View.GONE);
        views.setViewVisibility(R.id.video_flipper_alt, View.VISIBLE);
        return views;
    }

    /** Schedules another update attempt in an hour. */
    static void scheduleRetry(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed realtime keeps counting during sleep,
        // and WAKEUP wakes the device. set() replaces any alarm with an equal PendingIntent.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, createUpdateIntent(context));
    }

    /**
     * Service that loads teasers and populates {@link WidgetProvider} with them.
     */
    public static class UpdateService extends Service implements
            AuthListener, AsyncCallback {

        /**
         * One load per start: loading views, then auth, then a teaser request. Every outcome ends in
         * onResult or onError, and both call stopSelf.
         */
        private TeaserLoader teaserLoader;
        private AppWidgetManager appWidgetManager;
        private ComponentName widgetName;
        private UserAuthorizer authorizer;

        @Override
        public void onCreate() {
            L.verbose();
            YouTubeApplication application = (YouTubeApplication)
                    getApplication();
            authorizer = application.getUserAuthorizer();

            GDataClient gdata = application.getGDataClient();
            String apiDeveloperKey = application.getDeveloperKey();
            ApiSession session = new ApiSession(gdata, apiDeveloperKey);
            teaserLoader = new TeaserLoader(session,
                    application.getImageLoader(),
                    session.getRequester(),
                    8,
                    15,
                    false);

            appWidgetManager = AppWidgetManager.getInstance(this);
            widgetName = new ComponentName(this, WidgetProvider.class);
        }

        /**
         * The loading state goes up before auth, so the widget shows progress for the whole network
         * wait. START_STICKY asks the system to restart the service if it is killed; the intent is
         * never read.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            L.verbose();

            // Show the loading state before attempting anything else.
            appWidgetManager.updateAppWidget(widgetName, WidgetProvider.buildLoadingViews(this));

            authorizer.withAuth(this);
            return START_STICKY;
        }

        /**
         * Started only; binding is not supported.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public final void onAuth(UserAuth authToken) {
            L.verbose();
            // A signed-in user gets the authorized teaser request. onNoAuth and onError fall back to
            // the anonymous request.
            teaserLoader.load(GDataRequests.authorizedTeaserRequest(authToken), this);
        }

        @Override
        public final void onNoAuth() {
            // No account: load teasers without authentication.
            loadTeasers();
        }

        @Override
        public final void onError(Exception e) {
            // Could not fetch the auth token; load teasers without authentication.
            loadTeasers();
        }

        /**
         * Error views plus an hourly retry alarm. The service then stops; the alarm or a tap starts it
         * again.
         */
        @Override
        public final void onError(Object requestId, Exception e) {
            L.warn();
            appWidgetManager.updateAppWidget(widgetName, WidgetProvider.buildErrorViews(this));
            WidgetProvider.scheduleRetry(this);
            stopSelf();
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void onResult(Object requestId, Object response) {

            // The response must be a List of TeaserItem. The element type is not checked here, so a
            // wrong type fails later when buildTeaserViews reads the items.
            List<TeaserItem> popularVideos = (List<TeaserItem>) response;
            if (popularVideos.size() == 0) {
                L.info();
                // There are no videos: show the same "retry" message we display when there's a
                // network error.
                appWidgetManager.updateAppWidget(widgetName, WidgetProvider.buildErrorViews(this));
                WidgetProvider.scheduleRetry(this);
            } else {
                L.info();
                appWidgetManager.updateAppWidget(widgetName, WidgetProvider.buildTeaserViews(this, popularVideos));
            }

            // Reached on both branches, so the service never outlives one load.
            stopSelf();
        }

        private void loadTeasers() {
            L.verbose();
            teaserLoader.load(GDataRequests.teaserRequest(), this);
        }
    }
}
