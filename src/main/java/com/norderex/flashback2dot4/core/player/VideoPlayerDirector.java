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

/**
 * Runs one player. The normal order is playlist.next, then VideoLoadCallback, then the 3D and age
 * gates, loadVideo, loadStreams, onStreamsLoaded, an optional ad, and finally playStream.
 */
public final class VideoPlayerDirector implements PlayClickListener, WarningDialogListener, PlayerActions, AdultContentListener, OverlayListener
{
  Playlist playlist;
  GDataRequest brandingRequest;
  boolean paused;
  boolean playFailed;
  boolean retryPending;
  boolean finishOnCompletion;
  /**
   * Set when playback ends and cleared in onPlayerReady. volatile makes each write visible to
   * other threads.
   */
  volatile boolean ended;
  boolean stayFullscreen;
  private int startPosition;
  private String extraQuery;
  Video video;
  StreamChoice streams;
  VideoAd ads;
  boolean adShowing;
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
   * An upcoming live event shows the end screen instead of loading streams.
   */
  void onLiveEventLoaded(LiveEvent paramLiveEvent)
  {
    if (paramLiveEvent.isUpcoming())
    {
      this.controllerOverlay.hide();
      this.endScreen.showLiveEvent(paramLiveEvent);
    }
    else
    {
      loadStreams();
    }
  }

  void onLiveEventError(Exception paramException)
  {
    this.controllerOverlay.showErrorMessage(ErrorReporter.getMessage(this.activity, paramException), false);
    this.listener.onPlaybackError(paramException);
  }

  void onVideoStarted()
  {
    this.autoplay.registerVideo(this.video);
  }

  /**
   * Checks run in order. Finish-on-completion wins first. Next, if there is another entry, it
   * auto-advances when autoplay agrees; otherwise the activity finishes. The last entry stays on
   * screen as ended, or as paused when live.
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
   * Ad-free variant. With no account repository and no rev-share id, no ad scheduler is built and
   * no client id is appended.
   */
  public static VideoPlayerDirector create(PlayerController paramPlayerController, Activity paramActivity, SharedPreferences paramSharedPreferences, GDataClient paramGDataClient, StatsClient paramApiComponent, SubtitlesClient paramHistoryStore, UserAuthorizer paramUserAuthorizer, Analytics paramAnalytics, PlayerListener paramPlayerListener, ControllerOverlay paramControllerOverlay, BrandingOverlay paramBrandingOverlay)
  {
    return new VideoPlayerDirector(paramPlayerController, paramActivity, paramSharedPreferences, paramGDataClient, null, paramApiComponent, paramHistoryStore, paramUserAuthorizer, paramAnalytics, null, paramPlayerListener, paramControllerOverlay, paramBrandingOverlay, 0, null);
  }

  /**
   * Ad-enabled variant; both ad inputs are required and checked before construction.
   */
  public static VideoPlayerDirector create(PlayerController paramPlayerController, Activity paramActivity, SharedPreferences paramSharedPreferences, GDataClient paramGDataClient, AdsClient paramAccountRepository, StatsClient paramApiComponent, SubtitlesClient paramHistoryStore, UserAuthorizer paramUserAuthorizer, Analytics paramAnalytics, String paramString, PlayerListener paramPlayerListener, ControllerOverlay paramControllerOverlay, BrandingOverlay paramBrandingOverlay)
  {
    Preconditions.checkNotNull(paramAccountRepository, "adsClient cannot be null: use createAdFreeDirector");
    Preconditions.checkNotEmpty(paramString, "revShareClientId cannot be empty: use createAdFreeDirector");
    return new VideoPlayerDirector(paramPlayerController, paramActivity, paramSharedPreferences, paramGDataClient, paramAccountRepository, paramApiComponent, paramHistoryStore, paramUserAuthorizer, paramAnalytics, paramString, paramPlayerListener, paramControllerOverlay, paramBrandingOverlay, 0, null);
  }

  /**
   * Same as the ad-enabled create, plus paramInt and paramString2. The flag query parameter named
   * by paramString2 is appended only when that name is non-empty and paramInt is 10.
   */
  public static VideoPlayerDirector createWithConfig(PlayerController paramPlayerController, Activity paramActivity, SharedPreferences paramSharedPreferences, GDataClient paramGDataClient, AdsClient paramAccountRepository, StatsClient paramApiComponent, SubtitlesClient paramHistoryStore, UserAuthorizer paramUserAuthorizer, Analytics paramAnalytics, String paramString1, PlayerListener paramPlayerListener, ControllerOverlay paramControllerOverlay, BrandingOverlay paramBrandingOverlay, int paramInt, String paramString2)
  {
    Preconditions.checkNotNull(paramAccountRepository, "adsClient cannot be null: use createAdFreeDirector");
    Preconditions.checkNotEmpty(paramString1, "revShareClientId cannot be empty: use createAdFreeDirector");
    return new VideoPlayerDirector(paramPlayerController, paramActivity, paramSharedPreferences, paramGDataClient, paramAccountRepository, paramApiComponent, paramHistoryStore, paramUserAuthorizer, paramAnalytics, paramString1, paramPlayerListener, paramControllerOverlay, paramBrandingOverlay, paramInt, paramString2);
  }

  /**
   * Child views go on the player view in this order: branding, subtitles, controls, ads, end
   * screen.
   */
  private VideoPlayerDirector(PlayerController paramPlayerController, Activity paramActivity, SharedPreferences paramSharedPreferences, GDataClient paramGDataClient, AdsClient paramAccountRepository, StatsClient paramApiComponent, SubtitlesClient paramHistoryStore, UserAuthorizer paramUserAuthorizer, Analytics paramAnalytics, String paramString1, PlayerListener paramPlayerListener, ControllerOverlay paramControllerOverlay, BrandingOverlay paramBrandingOverlay, int paramInt, String paramString2)
  {
    this.player = ((PlayerController)Preconditions.checkNotNull(paramPlayerController, "player cannot be null"));
    this.activity = ((Activity)Preconditions.checkNotNull(paramActivity, "activity cannot be null"));
    Preconditions.checkNotNull(paramSharedPreferences, "preferences cannot be null");
    this.gdataClient = ((GDataClient)Preconditions.checkNotNull(paramGDataClient, "gdataClient cannot be null"));
    Preconditions.checkNotNull(paramApiComponent, "statsClient cannot be null");
    Preconditions.checkNotNull(paramHistoryStore, "subtitlesClient cannot be null");
    this.userAuthorizer = ((UserAuthorizer)Preconditions.checkNotNull(paramUserAuthorizer, "userAuthorizer cannot be null"));
    this.analytics = ((Analytics)Preconditions.checkNotNull(paramAnalytics, "analytics cannot be null"));
    this.revShareClientId = paramString1;
    this.listener = ((PlayerListener)Preconditions.checkNotNull(paramPlayerListener, "listener cannot be null"));
    this.controllerOverlay = ((ControllerOverlay)Preconditions.checkNotNull(paramControllerOverlay, "controllerOverlay cannot be null"));
    this.brandingOverlay = ((BrandingOverlay)Preconditions.checkNotNull(paramBrandingOverlay, "brandingOverlay cannot be null"));
    this.flagParamName = paramString2;
    this.autoAdvance = true;
    PlayerView localPlayerView = paramPlayerController.getPlayerView();
    localPlayerView.addView(paramBrandingOverlay.getView());
    SubtitleView localSubtitlesView = new SubtitleView(paramActivity);
    localPlayerView.addView(localSubtitlesView);
    paramControllerOverlay.setListener(this);
    localPlayerView.addView(paramControllerOverlay.getView());
    this.adOverlay = new AdOverlay(paramActivity, this);
    localPlayerView.addView(this.adOverlay);
    // The saved preference forces high quality on. Otherwise it needs a fast connection, a screen
    // that is not small, and no roaming.
    this.highQuality = paramSharedPreferences.getBoolean("default_hq", false) ? true : Util.hasFastConnection(paramActivity) && !Util.isSmallScreen(paramActivity) && !Util.isRoaming(paramActivity);
    paramControllerOverlay.setHighQuality(this.highQuality);
    this.subtitles = new SubtitlesController(paramActivity, paramSharedPreferences, paramPlayerController, localSubtitlesView, paramControllerOverlay, paramHistoryStore);
    this.ageGate = new AdultContentGate(paramActivity, this, paramSharedPreferences, paramUserAuthorizer, paramGDataClient);
    this.threeDWarning = new WarningDialog(paramActivity, this, "warning_3d", paramActivity.getString(R.string.warning_3d_bandwidth));
    // One Clock is shared by the end screen, ad scheduler, tracker and autoplay gate.
    Clock localClock = new Clock();
    this.endScreen = new LiveEventOverlay(paramActivity, localClock, this);
    localPlayerView.addView(this.endScreen);
    // Null on the ad-free path; onStreamsLoaded then skips ad loading.
    this.adScheduler = paramAccountRepository == null ? null : new AdScheduler(localClock, paramSharedPreferences, paramAccountRepository, paramGDataClient);
    this.appendFlagParam = !TextUtils.isEmpty(paramString2) && paramInt == 10;
    this.tracker = Tracker.create(paramActivity, paramAnalytics, paramApiComponent, localClock, paramInt, this.appendFlagParam);
    paramPlayerController.setTracker(this.tracker);
    this.autoplay = new PlaybackRestriction(paramActivity, localClock);
    this.toast = Util.makeToast(paramActivity, "", 1);
    // Every async result passes through UiThreadCallback with the activity before it reaches these
    // handlers.
    this.videoLoadCallback = new UiThreadCallback(this.activity, new VideoLoadCallback(this));
    this.streamsCallback = new UiThreadCallback(this.activity, new StreamLoadCallback(this));
    this.adLoadCallback = new UiThreadCallback(this.activity, new AdLoadCallback(this));
    this.brandingCallback = new UiThreadCallback(this.activity, new BrandingLoadCallback(this));
    this.liveEventCallback = new UiThreadCallback(this.activity, new LiveEventCallback(this));
    this.handler = new PlayerMessageHandler(this);
    paramPlayerController.setHandler(this.handler);
  }

  /**
   * Ids 5 and 6 belong to the age gate and 7 to account creation; any other id gives null.
   */
  public final Dialog createDialog(int paramInt)
  {
    Dialog localDialog;
    switch (paramInt)
    {
    case 5:
    case 6:
      localDialog = this.ageGate.createDialog(paramInt);
      break;
    case 7:
      localDialog = this.userAuthorizer.createAccountDialog(this.activity);
      break;
    default:
      localDialog = null;
      break;
    }
    return localDialog;
  }

  /**
   * Clears per-video state and starts loading the first entry. Results arrive in
   * VideoLoadCallback. A null playlist throws.
   */
  public final void initPlaylist(Playlist parama, String paramString, int paramInt, UserAuth paramUserAuth)
  {
    this.extraQuery = paramString;
    this.startPosition = paramInt;
    this.video = null;
    this.streams = null;
    this.brandingRequest = null;
    this.ads = null;
    this.playlist = ((Playlist)Preconditions.requireNonNull(parama));
    this.userAuth = paramUserAuth;
    // The callback must be set before next(), because next() triggers the load.
    this.playlist.setCallback(this.videoLoadCallback);
    this.playlist.next();
    this.controllerOverlay.reset();
  }

  /**
   * A live video first fetches its event to learn whether it has started; other videos go straight
   * to streams.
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
   * Cached streams are reused. Otherwise streams are requested with authorization when a user auth
   * is set.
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
   * The ad plays as a stream of UNKNOWN quality, and adShowing stays set until finishAd.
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
   * When paramBoolean is true, content is not started. retryPending makes the next
   * onTogglePlayPause replay the ad or reload the video.
   */
  void finishAd(boolean paramBoolean)
  {
    this.adShowing = false;
    this.retryPending = paramBoolean;
    this.adOverlay.hide();
    this.controllerOverlay.reset();
    updateOverlayStyle();
    if (!paramBoolean)
    {
      this.adScheduler.onAdFinished();
      this.tracker.newSession();
      playStream();
    }
  }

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
   * Without streams this restarts the whole load. Each URI change rebuilds the stream, in this
   * order: client id, extra query, flag parameter.
   */
  final void playStream()
  {
    L.trace();
    if (this.streams == null)
    {
      loadVideo();
      return;
    }
    Stream localStream;
    if (this.highQuality)
      localStream = this.streams.highStream;
    else
      localStream = this.streams.lowStream;
    // Clearing ads marks this as content playback for the tracker and for later callbacks.
    this.ads = null;
    if (localStream != null)
    {
      this.tracker.onPlayRequested(this.video, this.ads, localStream.quality);
      if (this.revShareClientId != null)
      {
        Uri localUri1 = localStream.uri.buildUpon().appendQueryParameter("androidcid", this.revShareClientId).build();
        localStream = localStream.buildUpon().uri(localUri1).build();
      }
      if (!TextUtils.isEmpty(this.extraQuery))
      {
        // extraQuery is joined as raw text with "&" and is not encoded. For example, x?v=1 with
        // extraQuery t=5 becomes x?v=1&t=5.
        Uri localUri2 = Uri.parse(localStream.uri.toString() + "&" + this.extraQuery);
        localStream = localStream.buildUpon().uri(localUri2).build();
      }
      if (this.appendFlagParam)
      {
        Uri localUri3 = localStream.uri.buildUpon().appendQueryParameter(this.flagParamName, "1").build();
        localStream = localStream.buildUpon().uri(localUri3).build();
      }
      updateOverlayStyle();
      if ((Util.isVevoChannel(this.video.owner)) && (this.brandingOverlay != null))
        this.brandingOverlay.show();
      if (!this.video.isLive())
      {
        this.controllerOverlay.setQualityToggleEnabled(this.streams.supportsQualityToggle);
        this.controllerOverlay.setHighQuality(this.highQuality);
      }
      this.tracker.setStreamUri(localStream.uri);
      // The start position applies only to non-live videos; 0 or less starts from the beginning.
      if (this.video.isLive())
        this.player.playLive(localStream);
      else if (this.startPosition > 0)
        this.player.playFrom(localStream, this.startPosition);
      else
        this.player.play(localStream);
    }
    else
    {
      // No stream at the chosen quality, so the failure is reported and the entry is skipped if
      // auto-advancing.
      this.playFailed = true;
      this.analytics.trackVideoEvent("PlayErrorNoStream", this.video, Stream.Quality.UNKNOWN);
      this.controllerOverlay.showError(R.string.video_not_available);
      skipUnavailable();
    }
  }

  /**
   * Skips only while auto-advancing, so after a manual next or previous an unavailable video stays
   * on screen. The skip is posted, and PlayNextTask drops it if the player is paused by then.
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
   * Does nothing on the last entry; the new video arrives through VideoLoadCallback.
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
    PlayerListener localPlayerListener = this.listener;
  }

  @Override
  public final void onControlsShown()
  {
    PlayerListener localPlayerListener = this.listener;
  }

  @Override
  public final void onAgeCheck()
  {
    if (this.video.adultContent)
      this.ageGate.checkAdultContent();
    else
      loadVideo();
  }

  /**
   * Orientation 1 is Configuration.ORIENTATION_PORTRAIT; landscape switches to fullscreen.
   */
  public final void onConfigurationChanged(Configuration paramConfiguration)
  {
    boolean bool = paramConfiguration.orientation == 1;
    this.controllerOverlay.setPortrait(bool);
    this.controllerOverlay.setFullscreen(!bool);
    this.adOverlay.setPortrait(bool);
  }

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
  public final void onZoom(boolean paramBoolean)
  {
    this.listener.onPlayingChanged(paramBoolean);
  }

  /**
   * Manual navigation turns auto-advance off, so later unavailable videos are not skipped.
   */
  @Override
  public final void onSwipeLeft()
  {
    this.autoAdvance = false;
    this.paused = false;
    playNext();
  }

  /**
   * Pausing during an ad marks a retry, so the ad plays again after resuming.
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
   * After a pause, playback resumes through playStream at the current quality instead of start().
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
   * Checks run in order: a pending retry first, then paused, then a plain play/pause toggle. Both
   * flags are cleared whichever branch ran.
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
   * An ad click counts as a finished ad for scheduling, then opens the click target.
   */
  @Override
  public final void onReady()
  {
    if ((this.ads != null) && (this.ads.clickUri != null))
    {
      this.adScheduler.onAdFinished();
      this.tracker.onAdClicked();
      IntentUtils.openUri(this.activity, this.ads.clickUri);
    }
  }

  @Override
  public final void onResume()
  {
    if ((this.ads != null) && (!TextUtils.isEmpty(this.ads.infoUrl)))
      IntentUtils.openUrl(this.activity, this.ads.infoUrl);
  }

  public final void onDestroy()
  {
    this.player.release();
    this.tracker.release();
  }

  @Override
  public final void onScrubStart()
  {
    this.player.pause();
  }

  /**
   * Skipping a skippable ad goes straight to the content stream.
   */
  @Override
  public final void onStall()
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
   * With streams known, the other stream restarts at the current position. Otherwise the new
   * setting only affects the next load.
   */
  @Override
  public final void onHqClicked()
  {
    this.highQuality = !this.highQuality;
    this.controllerOverlay.setHighQuality(this.highQuality);
    this.analytics.trackSetting("HQ", this.highQuality ? "On" : "Off");
    if (this.streams != null)
    {
      Stream localStream;
      if (this.highQuality)
        localStream = this.streams.highStream;
      else
        localStream = this.streams.lowStream;
      this.tracker.setStreamUri(localStream.uri);
      this.player.playFrom(localStream, this.player.getCurrentPosition());
    }
  }

  /**
   * A null exception finishes the activity without showing a message.
   */
  @Override
  public final void onError(Exception paramException)
  {
    if (paramException != null)
      ErrorReporter.report(this.activity, paramException);
    this.activity.finish();
  }

  @Override
  public final void onSeekTo(int paramInt)
  {
    this.player.seekTo(paramInt);
    this.player.start();
  }

  /**
   * Ignored when no video is set. An ad is requested only when there is a scheduler and the video
   * is monetized in the device's country; otherwise the content plays directly.
   */
  public final void onStreamsLoaded(StreamChoice paramStreamChoice)
  {
    if (this.video != null)
    {
      this.streams = paramStreamChoice;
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
   * Restarts the current playlist from its first entry, dropping the extra query and the start
   * position.
   */
  public final void reload()
  {
    boolean bool = false;
    if (this.playlist != null)
      bool = true;
    Preconditions.checkState(bool, "call init() first");
    startPlaylist(this.playlist, this.userAuth);
  }

  @Override
  public final void onRetry()
  {
    playStream();
  }

  public final void setReferrer(Tracker.Referrer paramReferrer)
  {
    this.tracker.setReferrer(paramReferrer);
  }

  /**
   * Starts with no extra query and a start position of 0.
   */
  public final void startPlaylist(Playlist parama, UserAuth paramUserAuth)
  {
    initPlaylist(parama, null, 0, paramUserAuth);
  }
}
