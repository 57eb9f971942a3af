package com.norderex.flashback2dot4.app.froyo.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.HomeActivity;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.Analytics.VideoCategory;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.player.Tracker.Referrer;
import com.norderex.flashback2dot4.core.utils.IntentUtils;

/**
 * This activity is started when a tap event occurs on any clickable element in the app widget. Its
 * purpose is to detect which element was tapped and launch the appropriate app screen.
 */
public class WidgetActivity extends Activity {
    /**
     * Each branch matches an action string set in WidgetIntents or in WidgetProvider's teaser
     * click handler. A changed string on either side lands in the warning branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics analytics = ((YouTubeApplication) getApplication()).getAnalytics();

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("com.norderex.flashback2dot4.action.widget_camera".equals(action)) {
            analytics.trackEvent("WidgetCamera");
            IntentUtils.startVideoCapture(this);
        } else if ("com.norderex.flashback2dot4.action.widget_search".equals(action)) {
            analytics.trackEvent("WidgetSearch");
            // Request code 0 for every screen. Any result comes back through onActivityResult,
            // which ends this activity.
            startActivityForResult(HomeActivity.createSearchIntent(this), 0 /* request code */);
        } else if ("com.norderex.flashback2dot4.action.widget_home".equals(action)) {
            analytics.trackEvent("WidgetLogo");
            startActivityForResult(HomeActivity.createHomeIntent(this), 0 /* request code */);
        } else if ("com.norderex.flashback2dot4.action.widget_play".equals(action)) {
            analytics.trackVideoView(VideoCategory.Widget, 0);
            Intent watchIntent = WatchActivity.videoIntent(this, intent.getStringExtra("video_id"), Referrer.WIDGET);
            startActivityForResult(watchIntent, 0 /* request code */);
        } else {
            L.warn("missing a widget launch action");
            finish();
        }
    }

    /**
     * This activity stays under the screen it launched until that screen returns. It then finishes
     * unless IntentUtils handles the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!IntentUtils.handleActivityResult(this, requestCode, resultCode, data)) {
            finish();
        }
    }
}
