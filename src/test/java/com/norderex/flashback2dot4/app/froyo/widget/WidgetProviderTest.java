/*
 * Tests the home-screen widget through a shadow AppWidgetManager that keeps the views pushed to
 * each widget id. Creating a widget makes the provider start its update service, which the test
 * then runs by hand; the service fills a flipper with teasers from the local server. Taps on
 * widget views fire pending intents that open WidgetActivity, and what that activity starts is the
 * real target. Once the server is stopped, a refresh must show a network error, schedule an alarm
 * and let a tap restart the update service.
 */
package com.norderex.flashback2dot4.app.froyo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.froyo.phone.HomeActivity;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;

import gdata.GDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.ShadowProviderUpdates.class)
public class WidgetProviderTest {

    /** The system's part: an update by provider name goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdates extends ShadowAppWidgetManager {
        /**
         * Sends a provider-wide update to the per-id overload for every id of that provider, so
         * getViewFor returns what the provider pushed by name.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, 20 ms apart, so it gives up after roughly ten seconds; the final
     * assertion fails the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the update service the widget started, as the system would. */
    private void runUpdate() {
        // Robolectric only records service starts, so the test takes the latest one, checks it is
        // the update service and runs it through create and one start command.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetProvider.UpdateService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(WidgetProvider.UpdateService.class, update).create().startCommand(0, 1);
    }

    /** Taps the view and opens the widget screen that its intent names; returns what that starts. */
    private Intent tap(View view) {
        // The click fires the view's pending intent, recorded as a started activity, which is
        // WidgetActivity; its own next started activity is the real destination.
        view.performClick();
        Intent widgetIntent = shadowOf(app).getNextStartedActivity();
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class, widgetIntent).create().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTeasersWhoseTapsOpenTheAppAndRetriesWhenTheServerIsDown() throws Exception {
        // Clears services started earlier so that runUpdate only sees the start the new widget
        // makes.
        shadowOf(app).clearStartedServices();
        GDataServer server = HostSetup.startServer();
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_layout);
        runUpdate();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        ViewGroup flipper = (ViewGroup) widget.findViewById(R.id.video_flipper);
        // Teasers arrive asynchronously, so the test waits until the flipper has at least one
        // child.
        await(() -> flipper.getChildCount() > 0);
        View teaser = flipper.getChildAt(0);
        assertTrue(((ImageView) teaser.findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((TextView) teaser.findViewById(R.id.title)).length() > 0);

        Intent watch = tap(teaser.findViewById(R.id.teaser_video));
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertNotNull(watch.getStringExtra("video_id"));
        // Intents are compared through toUri(0) because Intent has no value equality.
        assertEquals(HomeActivity.createHomeIntent(app).toUri(0), tap(widget.findViewById(R.id.widget_logo)).toUri(0));
        assertEquals(HomeActivity.createSearchIntent(app).toUri(0), tap(widget.findViewById(R.id.search_icon)).toUri(0));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, tap(widget.findViewById(R.id.camera_icon)).getAction());

        server.stop();
        // With the server gone, a refresh must start the update service again, and its run must
        // put the network error text in the message view.
        WidgetProvider.refreshWidgets(app);
        runUpdate();
        View error = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        await(() -> ((TextView) error.findViewById(R.id.widget_message)).length() > 0);
        assertEquals(app.getString(R.string.error_network), ((TextView) error.findViewById(R.id.widget_message)).getText().toString());
        // An alarm must be scheduled so the widget retries later on its own.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // Tapping the alternate flipper view must start the update service at once.
        error.findViewById(R.id.video_flipper_alt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WidgetProvider.UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
