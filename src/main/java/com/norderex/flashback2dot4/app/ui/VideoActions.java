/*
 * Holds the per-video actions of a screen and the state they share. bind sets the current video
 * and favorite URI and resets the like and dislike buttons; callback objects capture that video
 * when they are created. Rating and playlist actions go through userAuthorizer with a task object,
 * and the dialogs they open are built by createDialog from numeric ids. The constructor builds the
 * playlist, screen chooser, pairing and create-playlist dialogs once, so each one keeps its views
 * across uses.
 */
package com.norderex.flashback2dot4.app.ui;

import static com.norderex.flashback2dot4.core.utils.Preconditions.checkNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppConfig;
import com.norderex.flashback2dot4.app.AppSettings;
import com.norderex.flashback2dot4.app.DialogFactory;
import com.norderex.flashback2dot4.app.ListenerRegistry;
import com.norderex.flashback2dot4.app.ScreensClient;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.IntentUtils;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.core.utils.Util;

public final class VideoActions {

    protected final Activity activity;

  final UserAuthorizer userAuthorizer;

  final AppConfig config;

  final DialogFactory youTubeAuthorizer;

  final GDataClient gdataClient;

  final Requester gdataRequester;

  final PairWithScreenDialog screenPicker;

  final ScreensClient screensClient;

  final ListenerRegistry remoteControl;

  final Analytics analytics;

  final VideoInfoView watchInfoHelper;

  private final AppSettings appSettings;

  View dislikeButton;

  View likeButton;

  private final CreatePlaylistDialogFactory createPlaylistDialog;

  private final AddToPlaylistDialog addToPlaylistDialog;

  private final ScreenChooserDialog screenChooser;

  Video video;

  public VideoActions(Activity activity, GDataClient gdataClient, UserAuthorizer userAuthorizer,
      DialogFactory youTubeAuthorizer, AppConfig appConfig,
      ListenerRegistry remoteControl, ScreensClient screensClient,
      Analytics analytics, VideoInfoView watchInfoHelper,
      AppSettings appSettings) {
    // Every dependency passed in is checked for null, so a missing one fails at construction
    // rather than on first use.
    this.activity = checkNotNull(activity, "activity can not be null");
    this.analytics = checkNotNull(analytics, "analytics can not be null");
    this.userAuthorizer = checkNotNull(userAuthorizer, "userAuthorizer can not be null");
    this.youTubeAuthorizer = checkNotNull(youTubeAuthorizer, "youTubeAuthorizer can not be null");
    this.config = checkNotNull(appConfig, "config can not be null");
    this.watchInfoHelper = checkNotNull(watchInfoHelper, "watchInfoHelper can not be null");
    this.appSettings = checkNotNull(appSettings, "appSettings can not be null");

    this.gdataClient = checkNotNull(gdataClient, "gdataClient can not be null");
    this.remoteControl = checkNotNull(remoteControl, "remoteControl can not be null");
    this.screensClient = checkNotNull(screensClient, "screensClient can not be null");
    // This requester feeds the playlist loader in AddToPlaylistDialog.
    this.gdataRequester = gdataClient.getPlaylistFeedRequester();

      // AddToPlaylistDialog and ScreenChooserDialog read activity and gdataRequester from this
      // object in their constructors, so these lines must come after those fields are set.
      addToPlaylistDialog = new AddToPlaylistDialog(this);
      screenChooser = new ScreenChooserDialog(this);
      screenPicker = new PairWithScreenDialog(activity, screensClient, remoteControl);
      createPlaylistDialog = new CreatePlaylistDialogFactory(activity, userAuthorizer, gdataClient);
    favoriteUri = null;
  }

    /**
     * PLAYABLE, NOT_AVAILABLE_ON_MOBILE and COUNTRY_RESTRICTED return true; every other state
     * returns false. A null video throws through checkNotNull.
     */
    public static boolean isPlayable(Video video) {
        Preconditions.checkNotNull(video, "video can't be null");
        switch (video.state) {
            case PLAYABLE:
            case NOT_AVAILABLE_ON_MOBILE:
            case COUNTRY_RESTRICTED:
                return true;
        }
        return false;
    }

    /**
     * Both views must be non-null. Until this is called, the rating code skips button updates.
     */
    public final void setButtons(View likeButton, View dislikeButton) {
        this.likeButton = checkNotNull(likeButton);
        this.dislikeButton = checkNotNull(dislikeButton);
    }

/**
 * A null favoriteUri marks the video as not a favorite, and both rating buttons are cleared. Tasks
 * created before this call keep the video they captured.
 */
public final void bind(Video video, Uri favoriteUri) {
    this.video = video;
    setFavoriteUri(favoriteUri);
    if (likeButton != null) {
      setButtonState(likeButton, false);
      setButtonState(dislikeButton, false);
    }
}

    public final void like() {
        analytics.trackEvent("Like");
        // The rating is sent only after authorization; RatingCallback updates the buttons at that
        // point.
        userAuthorizer.requestAuth(activity, new RatingCallback(this,true));
    }

    public final void dislike() {
        analytics.trackEvent("Dislike");
        userAuthorizer.requestAuth(activity, new RatingCallback(this,false));
    }

public final void share() {
    analytics.trackEvent("Share");
    IntentUtils.shareVideo(activity, video);
}

    public final void copyUrl() {
        analytics.trackEvent("CopyURL");
        // Copies the watch URI as a string, so a video must be bound first.
        appSettings.copyToClipboard(activity, video.watchUri.toString());
        showToast(R.string.url_copied);
    }

    public final void flag() {
        analytics.trackEvent("Flag");
        IntentUtils.flagVideo(activity, video);
    }

    public final void addToPlaylist() {
        // The dialog object is the auth task: its onAuth loads the playlists and shows dialog 11.
        userAuthorizer.requestAuth(activity, addToPlaylistDialog);
    }

  private Uri favoriteUri;

  /**
   * The label and icon follow isFavorite. A non-null URI shows remove_favorite and
   * unfavorite_drawable, while null shows the add variants. Either view may be null and is then
   * skipped.
   */
  void setFavoriteUri(Uri favoriteUri) {
    this.favoriteUri = favoriteUri;
    int favoriteLabelResId = isFavorite() ? R.string.remove_favorite : R.string.add_favorite;
    if (favoriteLabel != null) {
      favoriteLabel.setText(favoriteLabelResId);
    }
    int favoriteButtonDrawable = isFavorite() ? R.drawable.unfavorite_drawable
        : R.drawable.favorite_drawable;
    if (favoriteIcon != null) {
      favoriteIcon.setImageResource(favoriteButtonDrawable);
    }
  }

  private boolean isFavorite() {
    return favoriteUri != null;
  }

  /**
   * These ids must match the showDialog calls: 11 from AddToPlaylistDialog, 20 from
   * CreatePlaylistDialogCallback, 30 from chooseScreen and 31 from ScreenChooserClickListener. Any other
   * id returns null.
   */
  public final Dialog createDialog(int dialogId) {
    switch (dialogId) {
      case 11: // add to playlist
        return addToPlaylistDialog.createDialog();
        case 30: // screen chooser
            return screenChooser.createDialog();
      case 20: // create playlist
        return createPlaylistDialog.createDialog(new PlaylistSelectionListener(this));
        case 31: // pair with screen
            return screenPicker.createDialog();
    }
    return null;
  }

    private TextView favoriteLabel;
    private ImageView favoriteIcon;

    /**
     * A selected view is made unclickable, so a chosen rating can't be pressed again until it is
     * reset to false.
     */
    static void setButtonState(View v, boolean selected) {
        if (v != null) {
            v.setSelected(selected);
            v.setClickable(!selected);
        }
    }

  final void showToast(int messageId) {
    Util.showToast(this.activity, messageId, Toast.LENGTH_LONG);
  }

  /**
   * The load starts before the dialog is shown; the list shows progress until ScreenListCallback
   * fills it.
   */
  public final void chooseScreen() {
      screenChooser.loadScreens();
      activity.showDialog(30);
  }
}
