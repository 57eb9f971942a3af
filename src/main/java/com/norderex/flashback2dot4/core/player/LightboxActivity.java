/*
 * Shows one video or a playlist in a full-screen, undimmed dialog-styled activity. onCreate reads
 * the intent extras and builds a PlayerView inside a PlayerController. It then takes the clients
 * from the application object and creates a VideoPlayerDirector, with or without an ads client,
 * registering the activity as its listener. A "video_ids" list wins over a single "video_id"; with
 * neither, nothing starts. Pause and destroy are forwarded to the director and controller, while
 * every listener callback is an empty final method.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.BaseApplication;
import com.norderex.flashback2dot4.core.async.requests.TapeRequests;
import com.norderex.flashback2dot4.core.client.AdsClient;
import com.norderex.flashback2dot4.core.di.AdsClientProvider;
import com.norderex.flashback2dot4.core.client.StatsClient;
import com.norderex.flashback2dot4.core.di.StatsClientProvider;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.di.GDataClientProvider;
import com.norderex.flashback2dot4.core.client.SubtitlesClient;
import com.norderex.flashback2dot4.core.di.SubtitlesClientProvider;
import com.norderex.flashback2dot4.core.model.Branding;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.ArrayList;

/**
 * Shows a single video or a list of videos in a full-screen dialog.
 *
 */
public class LightboxActivity extends Activity implements PlayerListener {
    private PlayerController presenter;
    private VideoPlayerDirector playbackController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, and the theme is applied before
        // super.onCreate so the window is built with it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.FullHeightDialog);

        super.onCreate(savedInstanceState);

        // Figure out what video to show
        Intent intent = getIntent();
        // "current_index" defaults to 0 and is only used when a "video_ids" list is present.
        String id = intent.getStringExtra("video_id");
        ArrayList<String> playList = intent.getStringArrayListExtra("video_ids");
        int startIndex = intent.getIntExtra("current_index", 0);

        PlayerView view = new PlayerView(this);
        view.setBackgroundColor(Color.BLACK);
        presenter = new PlayerController(view);
        setContentView(view);

        Window window = getWindow();
        // Runs after setContentView so the full-size layout, fullscreen flag and zero dim amount
        // replace the dialog theme's window size and darkened backdrop.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.addFlags(LayoutParams.FLAG_FULLSCREEN);
        LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        window.setAttributes(params);

        // DI
        BaseApplication app = (BaseApplication) getApplication();
        GDataClient gdata = ((GDataClientProvider) app).getGDataClient();
        StatsClient statsClient = ((StatsClientProvider) app).getStatsClient();
        SubtitlesClient subtitlesClient = ((SubtitlesClientProvider) app).getSubtitlesClient();
        Analytics analytics = app.getAnalytics();
        DefaultControllerOverlay consumption = new DefaultControllerOverlay(this,
                analytics);
        VevoOverlay partnerOverlay = new VevoOverlay(this);

        // Only this branch passes an AdsClient and the unique device id; the other overload
        // receives neither.
        if (app.hasAdsClient()) {
            AdsClient adsClient = ((AdsClientProvider) app).getAdsClient();
            playbackController = VideoPlayerDirector.create(presenter,
                    this,
                    app.getPreferences(),
                    gdata,
                    adsClient,
                    statsClient,
                    subtitlesClient,
                    app.getUserAuthorizer(),
                    analytics,
                    app.getUniqueDeviceId(),
                    this, // use default empty call backs
                    consumption,
                    partnerOverlay);
        } else {
            playbackController = VideoPlayerDirector.create(presenter,
                    this,
                    app.getPreferences(),
                    gdata,
                    statsClient,
                    subtitlesClient,
                    app.getUserAuthorizer(),
                    analytics,
                    this,
                    consumption,
                    partnerOverlay);
        }

        // For example, video_ids [a, b, c] with current_index 1 builds one request for all three
        // ids and passes startIndex 1, and any "video_id" extra is then ignored.
        if (playList != null) {
            playbackController.startPlaylist(
                    TapeRequests.createForVideos(gdata, playList, null, startIndex), null);
        } else if (id != null) {
            playbackController.startPlaylist(
                    TapeRequests.createForVideo(gdata, id, null), null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The director is paused before the controller.
        playbackController.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        // The director is released before the activity's own teardown runs.
        playbackController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * All five callbacks are final and empty, so this activity ignores player state, loading,
     * branding, errors and completion.
     */
    @Override
    public final void onPlayingChanged(boolean playing) {
    }

    @Override
    public final void onVideoLoaded(Video video) {
    }

    @Override
    public final void onBrandingLoaded(Branding branding) {
    }

    @Override
    public final void onPlaybackError(Exception e) {
    }

    @Override
    public final void onPlaybackComplete() {
    }
}
