/*
 * Drives one player screen through a playlist. Each video from the playlist arrives in
 * VideoLoadCallback, and loadVideo then fetches either a live event or the stream choice.
 * onStreamsLoaded asks the AdScheduler for an ad when ads are enabled and the video is monetized
 * for the device country, and AdLoadCallback then runs either playAdVideo or playStream; finishAd
 * hands control back from the ad to the content. The callback classes read and write this class's
 * fields directly, so video, streams, ads, paused, adShowing and retryPending are state they share
 * with it.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.async.playlist.Playlist;
import com.norderex.flashback2dot4.core.client.AdsClient;
import com.norderex.flashback2dot4.core.client.StatsClient;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.client.SubtitlesClient;
import com.norderex.flashback2dot4.core.model.LiveEvent;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.model.VideoAd;
import com.norderex.flashback2dot4.core.utils.IntentUtils;
import com.norderex.flashback2dot4.core.utils.Clock;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.core.utils.Util;

public final class VideoPlayerDirector implements PlayClickListener, WarningDialogListener, AdOverlayListener, AdultContentListener, OverlayListener
{
  /**
   * Null until initPlaylist runs; reload checks this as its precondition.
   */
  Playlist playlist;
  GDataRequest brandingRequest;
  boolean paused;
  boolean playFailed;
  /**
   * Set by onPause while an ad is showing and by finishAd; every onTogglePlayPause clears it.
   */
  boolean retryPending;
  boolean finishOnCompletion;
  /**
   * Set in onPlaybackEnded and cleared in onPlayerReady; VideoLoadCallback uses it to show the
   * ended rather than the paused state.
   */
  volatile boolean ended;
  boolean stayFullscreen;
  /**
   * Only initPlaylist sets this, so it applies to every non-live video of the playlist: playStream
   * uses playFrom whenever it is above zero.
   */
  private int startPosition;
  /**
   * Raw query text joined to each content stream URI with '&'; null or empty adds nothing.
   */
  private String extraQuery;
  Video video;
  /**
   * Cached stream choice for the current video; loadStreams reuses it instead of requesting again,
   * and VideoLoadCallback and initPlaylist clear it.
   */
  StreamChoice streams;
  /**
   * Ad for the current video, or null; playStream clears it once content is about to start.
   */
  VideoAd ads;
  boolean adShowing;
  /**
   * Id of the last loaded video, so a tracker session starts only when the video changes.
   */
  String lastVideoId;
  private UserAuth userAuth;
  final PlayerController player;
  final Activity activity;
  final GDataClient gdataClient;
  private final UserAuthorizer userAuthorizer;
  final Analytics analytics;
  private final String revShareClientId;
  final PlayerListener listener;
  final ControllerOverlay controllerOverlay;
  final BrandingOverlay brandingOverlay;
  private String flagParamName;
  /**
   * True from construction on; a manual swipe clears it so unavailable videos are no longer
   * skipped automatically, and an automatic advance at the end of a video sets it again.
   */
  boolean autoAdvance;
  final AdOverlay adOverlay;
  private boolean highQuality;
  final SubtitlesController subtitles;
  final AdultContentGate ageGate;
  final WarningDialog threeDWarning;
  final LiveEventOverlay endScreen;
  private final AdScheduler adScheduler;
  private boolean appendFlagParam;
  final Tracker tracker;
  final PlaybackRestriction autoplay;
  private Toast toast;
  private AsyncCallback videoLoadCallback;
  private AsyncCallback streamsCallback;
  private AsyncCallback adLoadCallback;
  AsyncCallback brandingCallback;
  private AsyncCallback liveEventCallback;
  private Handler handler;

  /**
   * An upcoming event replaces the controls with the end screen's live event view; an event
   * already on air loads its streams like any other video.
   */
  void onLiveEventLoaded(LiveEvent liveEvent)
  {
    if (liveEvent.isUpcoming())
    {
      this.controllerOverlay.hide();
      this.endScreen.showLiveEvent(liveEvent);
    }
    else
    {
      loadStreams();
    }
  }

  /**
   * Nothing is skipped here: the error stays on screen and the listener is told.
   */
  void onLiveEventError(Exception exception)
  {
    this.controllerOverlay.showErrorMessage(ErrorReporter.getMessage(this.activity, exception), false);
    this.listener.onPlaybackError(exception);
  }

  /**
   * Registers the video with PlaybackRestriction, whose isAutoplayAllowed later decides whether
   * onPlaybackEnded may advance.
   */
  void onVideoStarted()
  {
    this.autoplay.registerVideo(this.video);
  }

  /**
   * Cases are checked in order. finishOnCompletion closes the activity outright. Otherwise, if
   * there is a next item, it plays automatically, or PlaybackRestriction shows its message and the
   * activity closes. At the end of the playlist a live video shows paused and any other shows
   * ended, and fullscreen is left unless stayFullscreen is set.
   */
  void onPlaybackEnded()
  {
    this.ended = true;
    if (this.finishOnCompletion)
    {
      this.activity.finish();
    }
    else if (this.playlist.hasNext())
    {
      if (this.autoplay.isAutoplayAllowed())
      {
        this.autoAdvance = true;
        playNext();
      }
      else
      {
        this.autoplay.showRestrictionMessage();
        this.activity.finish();
      }
    }
    else
    {
      if (this.video.isLive())
        this.controllerOverlay.showPaused();
      else
        this.controllerOverlay.showEnded();
      if (!this.stayFullscreen)
      {
        this.controllerOverlay.setFullscreen(false);
        onZoom(false);
      }
    }
  }

  /**
   * Ad-free variant: without an AdsClient the adScheduler stays null, and a null revShareClientId
   * leaves stream URIs without the client id parameter.
   */
  public static VideoPlayerDirector create(PlayerController player, Activity activity, SharedPreferences preferences, GDataClient gdataClient, StatsClient statsClient, SubtitlesClient subtitlesClient, UserAuthorizer userAuthorizer, Analytics analytics, PlayerListener listener, ControllerOverlay controllerOverlay, BrandingOverlay brandingOverlay)
  {
    return new VideoPlayerDirector(player, activity, preferences, gdataClient, null, statsClient, subtitlesClient, userAuthorizer, analytics, null, listener, controllerOverlay, brandingOverlay, 0, null);
  }

  /**
   * Ad-enabled variant; it requires an AdsClient and a non-empty revShareClientId, and uses
   * preferredQuality 0 with no flag parameter.
   */
  public static VideoPlayerDirector create(PlayerController player, Activity activity, SharedPreferences preferences, GDataClient gdataClient, AdsClient adsClient, StatsClient statsClient, SubtitlesClient subtitlesClient, UserAuthorizer userAuthorizer, Analytics analytics, String revShareClientId, PlayerListener listener, ControllerOverlay controllerOverlay, BrandingOverlay brandingOverlay)
  {
    Preconditions.checkNotNull(adsClient, "adsClient cannot be null: use createAdFreeDirector");
    Preconditions.checkNotEmpty(revShareClientId, "revShareClientId cannot be empty: use createAdFreeDirector");
    return new VideoPlayerDirector(player, activity, preferences, gdataClient, adsClient, statsClient, subtitlesClient, userAuthorizer, analytics, revShareClientId, listener, controllerOverlay, brandingOverlay, 0, null);
  }

  /**
   * Same as the ad-enabled create, plus preferredQuality and flagParamName. The flag query
   * parameter named by flagParamName is appended only when that name is non-empty and
   * preferredQuality is 10.
   */
  public static VideoPlayerDirector createWithConfig(PlayerController player, Activity activity, SharedPreferences preferences, GDataClient gdataClient, AdsClient adsClient, StatsClient statsClient, SubtitlesClient subtitlesClient, UserAuthorizer userAuthorizer, Analytics analytics, String revShareClientId, PlayerListener listener, ControllerOverlay controllerOverlay, BrandingOverlay brandingOverlay, int preferredQuality, String flagParamName)
  {
    Preconditions.checkNotNull(adsClient, "adsClient cannot be null: use createAdFreeDirector");
    Preconditions.checkNotEmpty(revShareClientId, "revShareClientId cannot be empty: use createAdFreeDirector");
    return new VideoPlayerDirector(player, activity, preferences, gdataClient, adsClient, statsClient, subtitlesClient, userAuthorizer, analytics, revShareClientId, listener, controllerOverlay, brandingOverlay, preferredQuality, flagParamName);
  }

  /**
   * Views are added to the player view in this order: branding, subtitles, controller, ad overlay,
   * end screen. Every async request then delivers through a UiThreadCallback created here, and the
   * player gets a PlayerMessageHandler bound to this director.
   */
  private VideoPlayerDirector(PlayerController player, Activity activity, SharedPreferences preferences, GDataClient gdataClient, AdsClient adsClient, StatsClient statsClient, SubtitlesClient subtitlesClient, UserAuthorizer userAuthorizer, Analytics analytics, String revShareClientId, PlayerListener listener, ControllerOverlay controllerOverlay, BrandingOverlay brandingOverlay, int preferredQuality, String flagParamName)
  {
    this.player = Preconditions.checkNotNull(player, "player cannot be null");
    this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
    Preconditions.checkNotNull(preferences, "preferences cannot be null");
    this.gdataClient = Preconditions.checkNotNull(gdataClient, "gdataClient cannot be null");
    Preconditions.checkNotNull(statsClient, "statsClient cannot be null");
    Preconditions.checkNotNull(subtitlesClient, "subtitlesClient cannot be null");
    this.userAuthorizer = Preconditions.checkNotNull(userAuthorizer, "userAuthorizer cannot be null");
    this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
    this.revShareClientId = revShareClientId;
    this.listener = Preconditions.checkNotNull(listener, "listener cannot be null");
    this.controllerOverlay = Preconditions.checkNotNull(controllerOverlay, "controllerOverlay cannot be null");
    this.brandingOverlay = Preconditions.checkNotNull(brandingOverlay, "brandingOverlay cannot be null");
    this.flagParamName = flagParamName;
    this.autoAdvance = true;
    PlayerView playerView = player.getPlayerView();
    playerView.addView(brandingOverlay.getView());
    SubtitleView subtitleView = new SubtitleView(activity);
    playerView.addView(subtitleView);
    controllerOverlay.setListener(this);
    playerView.addView(controllerOverlay.getView());
    this.adOverlay = new AdOverlay(activity, this);
    playerView.addView(this.adOverlay);
    // The default_hq preference set to true forces high quality. Otherwise high quality needs a
    // fast connection, a screen that is not small and no roaming; for example, a fast connection
    // on a small screen with default_hq unset gives low quality.
    this.highQuality = preferences.getBoolean("default_hq", false) ? true : Util.hasFastConnection(activity) && !Util.isSmallScreen(activity) && !Util.isRoaming(activity);
    controllerOverlay.setHighQuality(this.highQuality);
    this.subtitles = new SubtitlesController(activity, preferences, player, subtitleView, controllerOverlay, subtitlesClient);
    this.ageGate = new AdultContentGate(activity, this, preferences, userAuthorizer, gdataClient);
    this.threeDWarning = new WarningDialog(activity, this, "warning_3d", activity.getString(R.string.warning_3d_bandwidth));
    Clock clock = new Clock();
    this.endScreen = new LiveEventOverlay(activity, clock, this);
    playerView.addView(this.endScreen);
    // Null for the ad-free variant; onStreamsLoaded checks for this before asking for an ad.
    this.adScheduler = adsClient == null ? null : new AdScheduler(clock, preferences, adsClient, gdataClient);
    this.appendFlagParam = !TextUtils.isEmpty(flagParamName) && preferredQuality == 10;
    this.tracker = Tracker.create(activity, analytics, statsClient, clock, preferredQuality, this.appendFlagParam);
    player.setTracker(this.tracker);
    this.autoplay = new PlaybackRestriction(activity, clock);
    // One toast is created up front and reused; skipUnavailable only changes its text.
    this.toast = Util.makeToast(activity, "", Toast.LENGTH_LONG);
    this.videoLoadCallback = new UiThreadCallback(this.activity, new VideoLoadCallback(this));
    this.streamsCallback = new UiThreadCallback(this.activity, new StreamLoadCallback(this));
    this.adLoadCallback = new UiThreadCallback(this.activity, new AdLoadCallback(this));
    this.brandingCallback = new UiThreadCallback(this.activity, new BrandingLoadCallback(this));
    this.liveEventCallback = new UiThreadCallback(this.activity, new LiveEventCallback(this));
    this.handler = new PlayerMessageHandler(this);
    player.setHandler(this.handler);
  }

  /**
   * Ids 5 and 6 go to the age gate and 7 to the account dialog; any other id returns null.
   */
  public final Dialog createDialog(int id)
  {
    Dialog dialog;
    switch (id)
    {
    case 5:
    case 6:
      dialog = this.ageGate.createDialog(id);
      break;
    case 7:
      dialog = this.userAuthorizer.createAccountDialog(this.activity);
      break;
    default:
      dialog = null;
      break;
    }
    return dialog;
  }

  /**
   * Clears the current video together with its cached streams, branding request and ad, then asks
   * the playlist for its next item. The callback has to be set before next is called, because the
   * loaded video is delivered to VideoLoadCallback through it.
   */
  public final void initPlaylist(Playlist playlist, String extraQuery, int startPosition, UserAuth userAuth)
  {
    this.extraQuery = extraQuery;
    this.startPosition = startPosition;
    this.video = null;
    this.streams = null;
    this.brandingRequest = null;
    this.ads = null;
    this.playlist = Preconditions.requireNonNull(playlist);
    this.userAuth = userAuth;
    this.playlist.setCallback(this.videoLoadCallback);
    this.playlist.next();
    this.controllerOverlay.reset();
  }

  /**
   * A live video first fetches its live event, which then chooses between the upcoming screen and
   * loading streams; any other video goes straight to loadStreams.
   */
  final void loadVideo()
  {
    this.controllerOverlay.showLoading();
    if (this.video.isLive())
      this.gdataClient.requestLiveEvent(GDataRequests.forLiveEvent(this.video.liveEventUri), this.liveEventCallback);
    else
      loadStreams();
  }

  /**
   * A cached choice skips the request and goes through onStreamsLoaded again, which can schedule
   * an ad again. Authorized streams are requested only when initPlaylist received a UserAuth.
   */
  final void loadStreams()
  {
    if (this.streams != null)
      onStreamsLoaded(this.streams);
    else if (this.userAuth != null)
      this.gdataClient.requestAuthorizedStreams(GDataRequests.forAuthorizedStreams(this.video.id, this.userAuth), this.streamsCallback);
    else
      this.gdataClient.requestStreams(GDataRequests.forStreams(this.video.id), this.streamsCallback);
  }

  /**
   * Needs ads with a non-null videoUri. The ad plays at unknown quality with the controller in AD
   * style, and adShowing makes onPause mark a retry.
   */
  final void playAdVideo()
  {
    this.tracker.onPlayRequested(this.video, this.ads, Stream.Quality.UNKNOWN);
    L.trace();
    this.adShowing = true;
    this.controllerOverlay.setStyle(ControllerOverlay.Style.AD);
    this.adOverlay.show(this.ads);
    this.tracker.setStreamUri(this.ads.videoUri);
    this.player.play(new Stream(this.ads.videoUri, Stream.Quality.UNKNOWN));
  }

  /**
   * When retry is true, content is not started. retryPending makes the next
   * onTogglePlayPause replay the ad or reload the video.
   */
  void finishAd(boolean retry)
  {
    this.adShowing = false;
    this.retryPending = retry;
    this.adOverlay.hide();
    this.controllerOverlay.reset();
    updateOverlayStyle();
    if (!retry)
    {
      this.adScheduler.onAdFinished();
      this.tracker.newSession();
      playStream();
    }
  }

  /**
   * Live takes priority over movie, and movie over the default style.
   */
  private void updateOverlayStyle()
  {
    if (this.video.isLive())
      this.controllerOverlay.setStyle(ControllerOverlay.Style.LIVE);
    else if (this.video.isMovie())
      this.controllerOverlay.setStyle(ControllerOverlay.Style.MOVIE);
    else
      this.controllerOverlay.setStyle(ControllerOverlay.Style.YOUTUBE);
  }

  /**
   * Without streams it falls back to loadVideo, which fetches them and returns here through
   * onStreamsLoaded or the ad path. The URI gets up to three additions in this order: the
   * rev-share client id, then extraQuery after '&', then the flag parameter set to 1. For example,
   * with revShareClientId "abc" and extraQuery "t=5", a query of id=1 becomes
   * id=1&androidcid=abc&t=5.
   */
  final void playStream()
  {
    L.trace();
    if (this.streams == null)
    {
      loadVideo();
      return;
    }
    Stream stream;
    if (this.highQuality)
      stream = this.streams.highStream;
    else
      stream = this.streams.lowStream;
    // Content is about to play, so the ad is dropped; onPlayRequested below is therefore passed a
    // null ad.
    this.ads = null;
    if (stream != null)
    {
      this.tracker.onPlayRequested(this.video, this.ads, stream.quality);
      if (this.revShareClientId != null)
      {
        Uri uri = stream.uri.buildUpon().appendQueryParameter("androidcid", this.revShareClientId).build();
        stream = stream.buildUpon().uri(uri).build();
      }
      if (!TextUtils.isEmpty(this.extraQuery))
      {
        // extraQuery is joined as raw text, without encoding, onto the string form of the URI.
        Uri uri = Uri.parse(stream.uri.toString() + "&" + this.extraQuery);
        stream = stream.buildUpon().uri(uri).build();
      }
      if (this.appendFlagParam)
      {
        Uri uri = stream.uri.buildUpon().appendQueryParameter(this.flagParamName, "1").build();
        stream = stream.buildUpon().uri(uri).build();
      }
      updateOverlayStyle();
      if ((Util.isVevoChannel(this.video.owner)) && (this.brandingOverlay != null))
        this.brandingOverlay.show();
      if (!this.video.isLive())
      {
        this.controllerOverlay.setQualityToggleEnabled(this.streams.supportsQualityToggle);
        this.controllerOverlay.setHighQuality(this.highQuality);
      }
      this.tracker.setStreamUri(stream.uri);
      // Live streams ignore startPosition; any other stream starts at startPosition when it is
      // above zero.
      if (this.video.isLive())
        this.player.playLive(stream);
      else if (this.startPosition > 0)
        this.player.playFrom(stream, this.startPosition);
      else
        this.player.play(stream);
    }
    else
    {
      // No stream for the chosen quality counts as unavailable: the play is marked failed and the
      // video is skipped if auto-advance allows.
      this.playFailed = true;
      this.analytics.trackVideoEvent("PlayErrorNoStream", this.video, Stream.Quality.UNKNOWN);
      this.controllerOverlay.showError(R.string.video_not_available);
      skipUnavailable();
    }
  }

  /**
   * Posting PlayNextTask defers the advance until the current call returns, and the task does
   * nothing if the director is paused by then. Nothing is skipped after a manual swipe or on the
   * last item.
   */
  final void skipUnavailable()
  {
    if ((this.autoAdvance) && (this.playlist.hasNext()))
    {
      this.toast.setText(R.string.playlist_skipped_unavailable_videos);
      this.toast.show();
      this.handler.post(new PlayNextTask(this));
    }
  }

  /**
   * Does nothing at the end of the playlist; otherwise the next video loads asynchronously into
   * VideoLoadCallback.
   */
  final void playNext()
  {
    if (this.playlist.hasNext())
    {
      this.analytics.trackAction("Next");
      this.controllerOverlay.reset();
      this.playlist.next();
    }
  }

  @Override
  public final void onControlsHidden()
  {
  }

  @Override
  public final void onControlsShown()
  {
  }

  /**
   * Runs the adult-content check again for adult videos, and loads any other video directly.
   */
  @Override
  public final void onAgeCheck()
  {
    if (this.video.adultContent)
      this.ageGate.checkAdultContent();
    else
      loadVideo();
  }

  /**
   * Landscape switches to fullscreen.
   */
  public final void onConfigurationChanged(Configuration configuration)
  {
    boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    this.controllerOverlay.setPortrait(portrait);
    this.controllerOverlay.setFullscreen(!portrait);
    this.adOverlay.setPortrait(portrait);
  }

  /**
   * Called when the warning dialog, built here for the 3D bandwidth warning, is accepted; loading
   * then goes ahead.
   */
  @Override
  public final void onConfirmed()
  {
    loadVideo();
  }

  @Override
  public final void onCloseRequested()
  {
    this.activity.finish();
  }

  @Override
  public final void onZoom(boolean zoomed)
  {
    this.listener.onPlayingChanged(zoomed);
  }

  /**
   * A manual skip turns off auto-advance and clears paused, so the next video starts playing
   * instead of waiting in the paused state.
   */
  @Override
  public final void onSwipeLeft()
  {
    this.autoAdvance = false;
    this.paused = false;
    playNext();
  }

  /**
   * Marks paused, so the next onPlayerReady or onTogglePlayPause restarts the stream through
   * playStream; during an ad it also marks a retry so that the ad is replayed.
   */
  public final void onPause()
  {
    this.paused = true;
    if (this.adShowing)
      this.retryPending = true;
    this.tracker.onPaused();
  }

  @Override
  public final void onPlayClicked()
  {
    loadStreams();
  }

  /**
   * When the player becomes ready while paused, the stream is set up again through playStream
   * instead of being started; otherwise the tracker records the start and playback begins.
   */
  public final void onPlayerReady()
  {
    L.trace();
    this.controllerOverlay.reset();
    this.ended = false;
    if (this.paused)
    {
      this.tracker.onUnpaused();
      this.paused = false;
      playStream();
    }
    else
    {
      this.tracker.onStarted();
      this.player.start();
    }
  }

  /**
   * Checks in order: a pending retry replays the ad if it has a video URI and reloads the video
   * otherwise; a paused director replays the stream; otherwise the player is toggled. Both flags
   * are cleared afterwards, whichever branch ran.
   */
  @Override
  public final void onTogglePlayPause()
  {
    if (this.retryPending)
    {
      if ((this.ads != null) && (this.ads.videoUri != null))
        playAdVideo();
      else
        loadVideo();
    }
    else if (this.paused)
    {
      this.tracker.onUnpaused();
      playStream();
    }
    else if (this.player.isPlaying())
    {
      this.player.pause();
    }
    else
    {
      this.player.start();
    }
    this.paused = false;
    this.retryPending = false;
  }

  /**
   * Works like onSwipeLeft but moves back, and turns auto-advance off even when there is no
   * previous item.
   */
  @Override
  public final void onSwipeRight()
  {
    this.autoAdvance = false;
    this.paused = false;
    if (this.playlist.hasPrevious())
    {
      this.analytics.trackAction("Previous");
      this.controllerOverlay.reset();
      this.playlist.previous();
    }
  }

  /**
   * A click counts as the end of the ad for the scheduler before the click URI opens; content
   * playback is not started here.
   */
  @Override
  public final void onAdClicked()
  {
    if ((this.ads != null) && (this.ads.clickUri != null))
    {
      this.adScheduler.onAdFinished();
      this.tracker.onAdClicked();
      IntentUtils.openUri(this.activity, this.ads.clickUri);
    }
  }

  @Override
  public final void onAdInfoClicked()
  {
    if ((this.ads != null) && (!TextUtils.isEmpty(this.ads.infoUrl)))
      IntentUtils.openUrl(this.activity, this.ads.infoUrl);
  }

  public final void onDestroy()
  {
    this.player.release();
    this.tracker.release();
  }

  /**
   * Playback pauses while scrubbing; onSeekTo starts it again.
   */
  @Override
  public final void onScrubStart()
  {
    this.player.pause();
  }

  /**
   * Only skippable ads can be skipped; finishAd(false) notifies the scheduler, starts a new
   * tracker session and plays the content.
   */
  @Override
  public final void onSkipClicked()
  {
    if ((this.ads != null) && (this.ads.isSkippable()))
    {
      this.tracker.onAdSkipped();
      finishAd(false);
    }
  }

  @Override
  public final void onCcClicked()
  {
    this.analytics.trackAction("CC");
    this.subtitles.showTracks(this.video.id);
  }

  /**
   * Switching quality restarts playback on the other stream at the player's current position. With
   * no streams loaded, only the flag and the overlay change, and the next playStream uses the new
   * choice.
   */
  @Override
  public final void onHqClicked()
  {
    this.highQuality = !this.highQuality;
    this.controllerOverlay.setHighQuality(this.highQuality);
    this.analytics.trackSetting("HQ", this.highQuality ? "On" : "Off");
    if (this.streams != null)
    {
      Stream stream;
      if (this.highQuality)
        stream = this.streams.highStream;
      else
        stream = this.streams.lowStream;
      this.tracker.setStreamUri(stream.uri);
      this.player.playFrom(stream, this.player.getCurrentPosition());
    }
  }

  /**
   * Any error reported here closes the activity; a null exception closes it without a report.
   */
  @Override
  public final void onError(Exception exception)
  {
    if (exception != null)
      ErrorReporter.report(this.activity, exception);
    this.activity.finish();
  }

  /**
   * Seeking always resumes playback, even after onScrubStart paused it.
   */
  @Override
  public final void onSeekTo(int position)
  {
    this.player.seekTo(position);
    this.player.start();
  }

  /**
   * Ignored when no video is set, for example after initPlaylist cleared it. An ad is requested
   * only when a scheduler exists and the video is monetized for the device country, and the ad
   * result then goes to AdLoadCallback, which starts playback.
   */
  public final void onStreamsLoaded(StreamChoice streams)
  {
    if (this.video != null)
    {
      this.streams = streams;
      this.controllerOverlay.setHqAvailable(this.streams.highStream.isHD());
      if ((this.adScheduler != null) && (this.video.isMonetized(Util.getCountry(this.activity))))
      {
        this.adScheduler.setHighQuality(this.highQuality);
        this.adScheduler.loadAd(this.video.id, this.adLoadCallback);
      }
      else
      {
        playStream();
      }
    }
  }

  /**
   * Restarts through startPlaylist, which drops extraQuery and resets startPosition to 0;
   * initPlaylist or startPlaylist must have run first.
   */
  public final void reload()
  {
    Preconditions.checkState(this.playlist != null, "call init() first");
    startPlaylist(this.playlist, this.userAuth);
  }

  /**
   * Retries with the cached streams, or loads them again through loadVideo when none are cached.
   */
  @Override
  public final void onRetry()
  {
    playStream();
  }

  public final void setReferrer(Tracker.Referrer referrer)
  {
    this.tracker.setReferrer(referrer);
  }

  /**
   * Shorthand for initPlaylist with no extra query and a start position of 0.
   */
  public final void startPlaylist(Playlist playlist, UserAuth userAuth)
  {
    initPlaylist(playlist, null, 0, userAuth);
  }
}
