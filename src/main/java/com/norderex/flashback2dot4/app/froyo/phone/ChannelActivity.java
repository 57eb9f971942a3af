/*
 * Shows one channel, given by its id. onCreate wires four section buttons to four lists and builds
 * controllers for uploads, favorites and activity, plus an adapter for playlists. It then requests
 * the owner's profile and asks the user authorizer for the signed-in user. onProfileLoaded fills
 * the three video feeds. A playlist page reaching onResult triggers a request for the user's
 * subscriptions, which are matched against the channel to set the subscription Uri. That Uri,
 * whether it came from the intent or the server, decides whether the subscribe button subscribes
 * or unsubscribes.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.subscriptions.EventAdapter;
import com.norderex.flashback2dot4.app.subscriptions.PlaylistAdapter;
import com.norderex.flashback2dot4.app.ui.EventFeedAdapter;
import com.norderex.flashback2dot4.app.ui.VideoListController;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Subscription;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.UserProfile;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

/**
 * A channel: its owner's profile, then its uploads, favorites, activity and playlists, one section
 * at a time; the subscribe button subscribes to it or, when subscribed, unsubscribes.
 */
public class ChannelActivity extends YouTubeActivity implements AuthListener, AsyncCallback,
    View.OnClickListener {
  private static final String EXTRA_CHANNEL = "channel";
  private static final String EXTRA_SECTION = "section";
  /**
   * SECTIONS and LISTS are parallel: the button at index i shows the list at index i and hides the
   * rest.
   */
  private static final int[] SECTIONS = {R.id.uploads, R.id.favorites, R.id.activity,
      R.id.playlists};
  private static final int[] LISTS = {R.id.uploads_list, R.id.favorites_list, R.id.activity_list,
      R.id.playlists_list};
  private GDataClient gdataClient;
  private PlaylistAdapter playlistAdapter;
  private VideoListController uploads;
  private VideoListController favorites;
  private EventFeedAdapter events;
  /**
   * The edit Uri of the user's subscription to this channel, or null when not subscribed; onAuth
   * uses it to choose between subscribing and deleting.
   */
  private Uri subscription;
  /**
   * These fields are package-private, so other classes in this package can read and set them.
   */
  String channelId;
  UserAuth userAuth;
  UserProfile userProfile;
  Requester requestQueue;
  UserAuthorizer authenticator;
  ChannelHeader channelHeader;
  View subscribeButton;

  public static Intent createIntent(Context context, String channelId) {
    return new Intent(context, ChannelActivity.class).putExtra(EXTRA_CHANNEL, channelId);
  }

  /**
   * Opens the channel on one section (R.id.uploads, favorites or activity); editUri is the
   * user's subscription to it, if any.
   */
  public static Intent createSectionIntent(Context context, String channelId, int sectionId,
      Uri editUri) {
    // The subscription edit Uri goes into the intent's data, where onCreate reads it back as the
    // starting subscription.
    return createIntent(context, channelId).putExtra(EXTRA_SECTION, sectionId).setData(editUri);
  }

  @Override
  protected final void initApplication(YouTubeApplication application) {
    super.initApplication(application);
    authenticator = application.getUserAuthorizer();
    gdataClient = application.getGDataClient();
    requestQueue = gdataClient.getPlaylistFeedRequester();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.channel_activity);
    channelId = getIntent().getStringExtra(EXTRA_CHANNEL);
    // Null unless the intent came from createSectionIntent with an edit Uri; the server's answer
    // can replace it later.
    subscription = getIntent().getData();
    channelHeader = new ChannelHeader((TextView) findViewById(R.id.channel_name));
    subscribeButton = findViewById(R.id.subscribe);
    subscribeButton.setOnClickListener(new ChannelSubscribeClickListener(this, this));
    for (int section : SECTIONS) {
      findViewById(section).setOnClickListener(this);
    }
    // Without a section extra, the uploads list is shown first.
    showSection(getIntent().getIntExtra(EXTRA_SECTION, R.id.uploads));
    YouTubeApplication application = (YouTubeApplication) getApplication();
    // Only the uploads controller gets the authorizer and the +1 provider; favorites and activity
    // are built without them.
    uploads = new VideoListController(this, authenticator, application.getPlusOneClientProvider(),
        getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.uploads_list), VideoListAdapter.create(this),
        gdataClient.getVideoFeedRequester(), application.getImageClient(),
        application.getArtistRepository(), getAnalytics(), Analytics.VideoCategory.Channel,
        Tracker.Referrer.SUBSCRIPTIONS);
    favorites = new VideoListController(this, getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.favorites_list), VideoListAdapter.create(this),
        gdataClient.getVideoFeedRequester(), application.getImageClient(),
        application.getArtistRepository(), getAnalytics(), Analytics.VideoCategory.Channel,
        Tracker.Referrer.SUBSCRIPTIONS);
    events = new EventFeedAdapter(this, getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.activity_list), new EventAdapter(this),
        gdataClient, getAnalytics(), Analytics.VideoCategory.Channel,
        Tracker.Referrer.SUBSCRIPTIONS);
    // The playlist rows stay empty until a playlist page arrives in onResult.
    playlistAdapter = new PlaylistAdapter(this, null, R.layout.playlist_chooser_item, false);
    ListView playlists = findViewById(R.id.playlists_list);
    playlists.setAdapter(playlistAdapter);
    playlists.setOnItemClickListener(new ChannelPlaylistClickListener(this, playlistAdapter));
    // A missing channel id means no profile request is sent.
    if (channelId != null) {
      gdataClient.requestUserProfile(GDataRequests.userProfile(channelId),
          new UiThreadCallback(this, new ChannelProfileCallback(this)));
    }
    // ChannelAuthCallback is given this activity twice, once wrapped in UiThreadCallback, so
    // whatever it reports through that wrapper arrives on the UI thread.
    authenticator.requestAuth(this,
        new ChannelAuthCallback(this, this, new UiThreadCallback(this, this)));
  }

  void onProfileLoaded() {
    // All three feeds use the channel id read in onCreate; the subscribe button is refreshed
    // afterwards.
    uploads.loadRequests(new GDataRequest[] {GDataRequests.userFeed(channelId, "uploads", null)});
    favorites.loadRequests(
        new GDataRequest[] {GDataRequests.userFeed(channelId, "favorites", null)});
    events.loadRequests(new GDataRequest[] {GDataRequests.userFeed(channelId, "events", null)});
    refreshSubscriptionState();
  }

  /**
   * Shows the known state on the button, and asks the server for the user's subscription to this
   * channel when the user is signed in.
   */
  void refreshSubscriptionState() {
    ((Button) subscribeButton).setText(subscription == null ? R.string.subscribe
        : R.string.unsubscribe);
    // The feed belongs to the user named default under the signed-in auth; its answer comes back
    // to onResult through the subscriptions branch.
    if (userAuth != null) {
      gdataClient.getSubscriptionRequester().execute(
          GDataRequests.userFeed("default", "subscriptions", userAuth),
          new UiThreadCallback(this, this));
    }
  }

  void setSubscription(Uri editUri) {
    subscription = editUri;
  }

  /** Subscribes, or unsubscribes when subscribed, once the user is signed in. */
  @Override
  public final void onAuth(UserAuth auth) {
    // Kept so that later refreshes can query the user's subscriptions.
    userAuth = auth;
    if (subscription == null) {
      // userProfile must already be set, because its display name goes into the confirmation
      // message.
      gdataClient.subscribe(GDataRequests.subscribeRequest(channelId, auth), new UiThreadCallback(
          this, new SubscribeCallback(this, getString(R.string.subscribed_to,
          userProfile.displayUsername))));
    } else {
      // When a subscription is known, the same action deletes it through its edit Uri.
      gdataClient.execute(GDataRequests.deleteEntry(subscription, auth),
          new UiThreadCallback(this, new UnsubscribeCallback(this)));
    }
  }

  /**
   * A user who declines to sign in leaves the screen as it is.
   */
  @Override
  public final void onNoAuth() {
  }

  @Override
  public final void onError(Exception e) {
    ErrorReporter.report(this, e);
  }

  /**
   * The channel's playlists, which come once the user is signed in and so are followed by the
   * user's subscriptions, which tell whether the user subscribes to this channel.
   */
  @Override
  public final void onResult(Object request, Object result) {
    Page page = (Page) result;
    // Results are told apart by the request's last path segment: only the subscriptions feed ends
    // in subscriptions, and anything else is taken as the playlist page.
    if (!"subscriptions".equals(((GDataRequest) request).uri.getLastPathSegment())) {
      playlistAdapter.setItems(page.entries);
      // Refreshing here sends the subscriptions request when the user is signed in, so the
      // subscription check runs after each playlist page.
      refreshSubscriptionState();
      return;
    }
    // Reset before the scan, so a channel missing from the feed counts as not subscribed; when
    // several entries match, the last one's edit Uri wins.
    subscription = null;
    for (Object entry : page.entries) {
      Subscription item = (Subscription) entry;
      // An entry matches when channelId appears anywhere among its uri's path segments; for
      // example, an entry whose uri path ends in abc matches channel abc.
      if (item.uri != null && item.uri.getPathSegments().contains(channelId)) {
        subscription = item.editUri;
      }
    }
    ((Button) subscribeButton).setText(subscription == null ? R.string.subscribe
        : R.string.unsubscribe);
  }

  @Override
  public final void onError(Object request, Exception e) {
    ErrorReporter.report(this, e);
  }

  @Override
  public final void onClick(View view) {
    showSection(view.getId());
  }

  /**
   * Passing R.id.favorites shows favorites_list and hides the other three; an id outside SECTIONS
   * hides all four.
   */
  private void showSection(int sectionId) {
    for (int i = 0; i < SECTIONS.length; i++) {
      findViewById(LISTS[i]).setVisibility(SECTIONS[i] == sectionId ? View.VISIBLE : View.GONE);
    }
  }

  /** Dialog 12: there is no channel to show. */
  @Override
  protected final Dialog createDialog(int id) {
    // Dialog 7 is the account dialog built by the user authorizer.
    switch (id) {
      case 12:
        return new AlertDialog.Builder(this).setMessage(R.string.channel_not_found)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog also closes the screen, since there is nothing to show.
                finish();
              }
            }).create();
      case 7:
        return authenticator.createAccountDialog(this);
      default:
        return null;
    }
  }

  /** The profile header: the owner's display name and username. */
  static final class ChannelHeader {
    private final TextView nameView;

    ChannelHeader(TextView nameView) {
      this.nameView = nameView;
    }

    /**
     * Fills the channel_header string with the display name first and the username second.
     */
    void bind(UserProfile profile) {
      nameView.setText(nameView.getContext().getString(R.string.channel_header,
          profile.displayUsername, profile.username));
    }
  }
}
