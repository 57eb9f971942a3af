/*
 * Manages the artist screens that are inserted at the front of a Workspace: a bio view, a
 * related-artists list and an artist-tracks list, each list wrapped with a status row. There are
 * two entry points. showArtist loads an artist by id and hands the bundle to ArtistTapeCallback.
 * setVideo looks up whether a video is a music video and, through ArtistVideoCallback, attaches
 * the views and calls loadArtist, whose ArtistBundleCallback fills them. The callbacks and click
 * listeners read this page's package-private fields, so attachViews must run before loadArtist.
 * reset and a video that cannot be a music video detach the three views again.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.MusicVideo;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.VideoPlayerDirector;
import com.norderex.flashback2dot4.core.ui.Page;
import com.norderex.flashback2dot4.core.ui.StatusView;
import com.norderex.flashback2dot4.core.ui.Workspace;

public final class ArtistPage implements Page {
    final Activity activity;
    final VideoPlayerDirector playerDirector;
    final AppNavigator navigator;
    private final Workspace workspace;
    private final ArtistRepository artistRepository;

    final Analytics analytics;
    final GDataClient gdataClient;

    /**
     * Set by showArtist and cleared at the end of the next setVideo or by reset. While it is set,
     * setVideo looks the video up even when couldBeMusicVideo is false.
     */
    private boolean artistIdMode;
    /**
     * The music video whose artist is shown. It stays null until ArtistVideoCallback supplies one,
     * and ArtistBundleCallback checks bundle results against its artist id.
     */
    MusicVideo musicVideo;
    /**
     * Created once by attachViews and reused afterwards. While it is null, none of the artist
     * views, adapters or status controllers exist.
     */
    View bioView;
    com.norderex.flashback2dot4.app.subscriptions.ArtistTracksAdapter tracksAdapter;
    private ListView relatedList;
    com.norderex.flashback2dot4.app.subscriptions.RelatedArtistsAdapter relatedAdapter;
    ListView tracksList;
    StatusView statusView;

    ListStatusController tracksStatus;
    ListStatusController relatedStatus;

    private String loadingText;
    String noVideosText;
    String noRelatedText;

    public ArtistPage(Activity activity, VideoPlayerDirector playerDirector,
            AppNavigator navigator,
            ArtistRepository artistRepository,
            GDataClient gdataClient,
            Analytics analytics) {
        this.activity = activity;
        this.playerDirector = playerDirector;
        this.navigator = navigator;
        this.artistRepository = artistRepository;
        this.analytics = analytics;
        this.gdataClient = gdataClient;

        workspace = activity.findViewById(R.id.workspace);
        loadingText = activity.getString(R.string.loading);
        noVideosText = activity.getString(R.string.no_videos_found);
        noRelatedText = activity.getString(R.string.no_related_artists);
    }

    public final void reset() {
        musicVideo = null;
        artistIdMode = false;
        detachViews();
    }

    public final void showArtist(String artistId) {
        musicVideo = null;
        artistIdMode = true;
        attachViews();
        // The bundle goes to ArtistTapeCallback, which starts playback from the tape instead of
        // filling the lists.
        artistRepository.requestArtistBundle(artistId,
                                  new UiThreadCallback(activity,
                                                       new ArtistTapeCallback(this)));
    }

    public final void setVideo(Video video) {
        com.norderex.flashback2dot4.core.utils.Preconditions.requireNonNull(video);
        // Dropping the old music video first makes a bundle result for the previous artist stale
        // while the new lookup runs.
        musicVideo = null;
        // The views are removed only when the page is not in artist-id mode and the video cannot
        // be a music video. Otherwise the lookup decides, and the views stay as they are until
        // ArtistVideoCallback attaches them.
        if (!artistIdMode && !video.couldBeMusicVideo()) {
            detachViews();
        } else {
            artistRepository.requestMusicVideo(video.id,
                    new UiThreadCallback(activity, new ArtistVideoCallback(this)));
        }
        // The flag is cleared after the branch, so artist-id mode affects exactly one setVideo
        // call.
        artistIdMode = false;
    }

    final void attachViews() {
        // The views, adapters and status controllers are built on the first call only. Later calls
        // reuse them.
        if (bioView == null) {
            bioView = activity.getLayoutInflater().inflate(R.layout.artist_bio, null);
            View status = bioView.findViewById(R.id.status);
            statusView = StatusView.create(activity, status, this);
            statusView.reset();

            Drawable divider = activity.getResources().getDrawable(android.R.drawable.divider_horizontal_dark);

            // One params object is shared by both lists so that each fills its workspace screen.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            LayoutInflater inflater = LayoutInflater.from(activity);

            relatedList = new ListView(activity);
            relatedList.setDivider(divider);
            relatedList.setTag(activity.getString(R.string.related_artists));
            relatedList.setLayoutParams(params);
            // The status row takes its layout params from the list but is not attached to it. It
            // is handed to ListStatusAdapter together with the related-artists adapter.
            View relatedStatusRow = inflater.inflate(R.layout.status, relatedList, false);
            relatedAdapter = new com.norderex.flashback2dot4.app.subscriptions.RelatedArtistsAdapter(activity);

            ListStatusAdapter relatedStatusAdapter = new ListStatusAdapter(relatedAdapter, relatedStatusRow);
            relatedStatus = new ListStatusController(relatedStatusRow, relatedStatusAdapter, this);
            relatedList.setAdapter(relatedStatusAdapter);
            relatedList.setOnItemClickListener(new RelatedArtistClickListener(this));

            tracksList = new ListView(activity);
            tracksList.setDivider(divider);
            tracksList.setTag(activity.getString(R.string.artist_tracks));
            tracksList.setLayoutParams(params);
            View tracksStatusRow = inflater.inflate(R.layout.status, tracksList, false);
            tracksAdapter =
                new com.norderex.flashback2dot4.app.subscriptions.ArtistTracksAdapter(
                    activity, true);
            ListStatusAdapter tracksStatusAdapter = new ListStatusAdapter(tracksAdapter, tracksStatusRow);
            tracksStatus = new ListStatusController(tracksStatusRow, tracksStatusAdapter, this);
            tracksList.setAdapter(tracksStatusAdapter);
            tracksList.setOnItemClickListener(new ArtistTrackClickListener(this));
        }

        // A null parent means the views are not in the workspace, so repeated calls never add them
        // twice. They go in at positions 0 to 2, ahead of the existing screens.
        if (bioView.getParent() == null) {
            workspace.addView(bioView, 0);
            workspace.addView(relatedList, 1);
            workspace.addView(tracksList, 2);
            // Inserting three screens in front shifts every existing screen by three, so the
            // current index moves by three to keep the same screen shown.
            adjustWorkspace(3);
        }
    }

    private void detachViews() {
        // Removal happens only when the bio view is a child of this workspace, so detaching twice,
        // or before the first attach, does nothing.
        if (bioView != null && bioView.getParent() == workspace) {
            workspace.removeView(tracksList);
            workspace.removeView(relatedList);
            workspace.removeView(bioView);
            adjustWorkspace(-3);
        }
    }

    private void adjustWorkspace(int delta) {
        // Any running scroll is finished before the current screen is read, so the shift applies
        // to a settled index.
        workspace.finishScroll();

        // The result is clamped at zero. On detach from screen 1, 1 - 3 = -2 becomes 0. On attach
        // from screen 1, the index becomes 4.
        int index = Math.max(0, workspace.getCurrentScreen() + delta);
        workspace.setCurrentScreen(index);
    }

    final void loadArtist(String artistId) {
        // All three status areas show loading before the request. ArtistBundleCallback later
        // replaces them with content, empty text or an error.
        tracksStatus.showStatus(loadingText, true);
        relatedStatus.showStatus(loadingText, true);
        statusView.showStatus(R.string.loading, true);

        artistRepository.requestArtistBundle(artistId,
                new UiThreadCallback(activity,
                        new ArtistBundleCallback(this)));
    }

    @Override
    public final void onRetry() {
        // This page is the Page passed to StatusView.create and to each ListStatusController, so a
        // retry from any of them reloads the bundle for the current music video's artist.
        loadArtist(musicVideo.artistId);
    }
}
