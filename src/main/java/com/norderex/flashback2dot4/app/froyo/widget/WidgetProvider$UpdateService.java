package com.norderex.flashback2dot4.app.froyo.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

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

/**
 * Service that loads teasers and populates {@link WidgetProvider} with them.
 */
public class WidgetProvider$UpdateService extends Service implements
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
