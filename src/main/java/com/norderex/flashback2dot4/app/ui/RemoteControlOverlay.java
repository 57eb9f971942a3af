/*
 * Drives the overlay laid over the player while a video is sent to a remote screen. Remote events
 * arrive through the listener methods, and each one posts a small task to the UI thread. Those
 * tasks and the button listeners work directly on this class's package-private views and flags.
 * The overlay view is added to the player's overlay container at most once, as tracked by
 * overlayShown. Video details load through the GData client into VideoLoadCallback, which stores
 * currentVideo and requests the thumbnail into ThumbnailLoadCallback.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.ytremote.model.ScreenInfo;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ListenerRegistry;
import com.norderex.flashback2dot4.app.PlaybackState;
import com.norderex.flashback2dot4.app.RemoteControlListener;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.PlayerController;
import com.norderex.flashback2dot4.core.ui.StatusView;

/**
 * An overlay which is used when playing a video on a screen.
 *  
 */
public final class RemoteControlOverlay implements RemoteControlListener {
  final ImageView thumbnailView;
  final TextView nowPlayingText;
  final ImageView playPauseButton;
  final View playOnScreenLayout;
  private final TextView playOnScreenText;
  final StatusView statusView;
  final UiThreadCallback thumbnailLoader;
  final Activity activity;
  private final GDataClient gdataClient;
  final ImageClient imageClient;
  final View overlayView;
  final PlayerController player;
  final ListenerRegistry remoteClient;
  /**
   * Last selected screen, set by refreshOverlay and onScreenSelected and read for the screen name
   * in the playing and play-on-screen texts.
   */
  private ScreenInfo screenInfo;
  private final UiThreadCallback videoLoader;
  /**
   * Id of the video this overlay offers; updateForScreen compares it with the id the remote
   * reports to choose the layout.
   */
  String currentVideoId;
  /**
   * Set by VideoLoadCallback; refreshOverlay skips refetching while its id matches currentVideoId,
   * and PlayCallback resends it on retry.
   */
  Video currentVideo;
  /**
   * Guards adding and removing overlayView so it is not added to the container twice.
   */
  boolean overlayShown;
  /**
   * The overlay's view of remote playback: the buttons toggle it, showPlayingState sets it, and
   * PlayerStateChangeTask aligns it with the remote's reports.
   */
  boolean playing;

  public RemoteControlOverlay(PlayerController player,
      Activity activity, ListenerRegistry remoteClient,
      GDataClient gdataClient, ImageClient imageClient) {

    this.player = (PlayerController) com.google.android.ytremote.util.b.a(player,
        "player can not be null");
    this.activity = (Activity) com.google.android.ytremote.util.b.a(activity,
        "activity can not be null");
    this.remoteClient = (ListenerRegistry) com.google.android.ytremote.util.b.a(remoteClient,
        "remoteControl can not be null");
    this.gdataClient = (GDataClient) com.google.android.ytremote.util.b.a(gdataClient,
        "gdataClient can not be null");
    this.imageClient = (ImageClient) com.google.android.ytremote.util.b.a(imageClient,
        "imageClient can not be null");
    // create the player control overlay
    overlayView = activity.getLayoutInflater().inflate(R.layout.remote_control_overlay, null);
    thumbnailView = overlayView.findViewById(R.id.video_thumbnail);
    nowPlayingText = overlayView.findViewById(R.id.now_playing_text);
    playPauseButton = overlayView.findViewById(R.id.playpause);
    playOnScreenLayout = overlayView.findViewById(R.id.play_on_screen_layout);
    playOnScreenText = overlayView.findViewById(R.id.play_on_screen_text);
    View thumbnailLayout = overlayView.findViewById(R.id.video_thumbnail_layout);
    // PlayCallback becomes the status view's retry page, so a retry resends the current video to
    // the selected screen.
    statusView = StatusView.create(activity,
        overlayView.findViewById(R.id.status_layout),
        new PlayCallback(this, remoteClient));
    statusView.reset();
    // Results reach the callbacks through UiThreadCallback wrappers; a loaded video in turn starts
    // the thumbnail load.
    videoLoader = new UiThreadCallback(activity, new VideoLoadCallback(this));
    thumbnailLoader = new UiThreadCallback(activity, new ThumbnailLoadCallback(this));
    // Starting false means the first PLAYING report swaps the icon to pause.
    playing = false;

    thumbnailLayout.setOnClickListener(
        new VideoThumbnailClickListener(this, remoteClient));
    playPauseButton.setOnClickListener(
        new PlayPauseClickListener(this));
    playOnScreenLayout.setOnClickListener(
        new PlayOnScreenClickListener(this, remoteClient));
  }

  /**
   * With a screen selected, shows the overlay, picks its layout and loads the video if needed;
   * without one, only detaches an overlay that is showing.
   */
  public void refreshOverlay() {
    if (remoteClient.hasSelectedScreen()) {
      screenInfo = remoteClient.getSelectedScreen();
      showOverlay();
      updateForScreen(remoteClient.getCurrentVideoId());
      // The video is fetched only while currentVideoId's video has not been loaded yet. Later
      // refreshes reuse currentVideo.
      if (currentVideo == null || !currentVideo.id.equals(currentVideoId)) {
        gdataClient.execute(GDataRequests.forVideo(currentVideoId), videoLoader);
      }
    } else if (overlayShown) {
      player.getOverlayContainer().removeView(overlayView);
      overlayShown = false;
    }
  }

  /**
   * Updates the contents of this overlay with the video.
   * 
   * @param videoId The id of the video.
   */
  public void setVideoId(String videoId) {
    // refreshOverlay and updateForScreen read currentVideoId, so it is stored first.
    this.currentVideoId = videoId;
    this.refreshOverlay();
  }

  @Override
  public void onPlayerStateChanged(PlaybackState playerState) {
    // The listener callbacks only post tasks through runOnUiThread, so the view work happens on
    // the UI thread whichever thread reports the event.
    activity.runOnUiThread(new PlayerStateChangeTask(this, playerState));
  }

  @Override
  public void onScreenSelected(ScreenInfo screenInfo) {
    // Stored before the task is posted so the task's texts use the new screen's name. Unlike
    // refreshOverlay, the video is fetched here whenever an id is set, even if it was loaded
    // before.
    this.screenInfo = screenInfo;
    activity.runOnUiThread(new RefreshOverlayTask(this));
    if (currentVideoId != null) {
      gdataClient.execute(GDataRequests.forVideo(currentVideoId), videoLoader);
    }
  }

  @Override
  public void onConnecting() {
    activity.runOnUiThread(new ConnectingTask(this));
  }

  @Override
  public void onDisconnected() {
    activity.runOnUiThread(new HideOverlayTask(this));
  }

  @Override
  public void onScreenError(ScreenInfo screenInfo) {
    activity.runOnUiThread(new ScreenErrorTask(this, screenInfo));
  }

  @Override
  public void onVideoChanged(String videoId) {
    activity.runOnUiThread(new StateUpdateTask(this, videoId));
  }

  /**
   * Shows the overlay.
   */
  void showOverlay() {
    // Repeated calls do nothing. The player's controls are suspended and an OverlayHandler is
    // installed as its timeout handler, which suspends them again on its timeout message while a
    // screen is selected, before the overlay is added to fill the container.
    if (!overlayShown) {
      player.suspendControls();
      player.setTimeoutHandler(new OverlayHandler(this));
      player.getOverlayContainer().addView(overlayView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      overlayShown = true;
    }
  }

  void showPlayingState() {
    playing = true;
    playPauseButton.setImageResource(R.drawable.btn_pause);
    // With no screen or no screen name the text is set to empty instead.
    nowPlayingText.setText(screenInfo != null && screenInfo.getScreenName() != null ?
      Html.fromHtml(activity.getResources().getString(
          R.string.now_playing_on_screen, screenInfo.getScreenName())) : "");
    nowPlayingText.setVisibility(View.VISIBLE);
    playPauseButton.setVisibility(View.VISIBLE);
    playOnScreenLayout.setVisibility(View.GONE);
    statusView.hide();
  }

  /**
   * Reads screenInfo without a null check, so it expects a screen to have been selected.
   */
  void showPlayOnScreenState() {
    playOnScreenText.setText(Html.fromHtml(activity.getResources().getString(
        R.string.play_on_screen, screenInfo.getScreenName())));
    nowPlayingText.setVisibility(View.INVISIBLE);
    playPauseButton.setVisibility(View.GONE);
    playOnScreenLayout.setVisibility(View.VISIBLE);
    statusView.hide();
  }

  /**
   * Example: with currentVideoId "abc", a reported "abc" shows the playing controls, and a
   * reported "xyz" offers to play "abc" on the screen. currentVideoId must be set, as setVideoId
   * does.
   */
  void updateForScreen(String videoId) {
    if (currentVideoId.equals(videoId)) {
      showPlayingState();
    } else {
      showPlayOnScreenState();
    }
  }
}
