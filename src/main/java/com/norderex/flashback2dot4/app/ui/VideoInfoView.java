/*
 * Fills the video-details panel for one video and handles its buttons. bind writes the title,
 * date, counts, channel, description, category and tags, and enables the vote buttons by
 * playability. It also starts two async chains: an auth request that decides whether the +1 button
 * shows, and a profile request whose ProfileCallback fetches the avatar for AvatarCallback.
 * setBranding adds a banner through BrandingCallback, and setLiked redraws the counts with one
 * extra vote. clear and showError swap the panel for the status view, which bind hides again.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Branding;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.ui.Page;
import com.norderex.flashback2dot4.core.ui.StatusView;
import com.norderex.flashback2dot4.core.utils.Util;
import com.norderex.flashback2dot4.plus1.PlusOneButton;
import com.norderex.flashback2dot4.plus1.PlusOneClientProvider;

public class VideoInfoView implements View.OnClickListener, AuthListener {

    final Activity activity;
    private final Analytics analytics;
    private final AppNavigator navigator;
    private final GDataClient gdataClient;
    private final UserAuthorizer userAuthorizer;
    final ImageClient imageClient;

    /**
     * One instance is reused for every avatar request, and ProfileCallback reads it from this
     * field.
     */
    final AvatarCallback avatarCallback;
    private final ProfileCallback profileCallback;

    private final StatusView statusView;

    private final View infoLayout;
    final ImageView brandingView;
    private final TextView titleView;
    private final TextView titleExtendedView;
    final ImageView channelAvatar;
    private final View toChannelView;
    private final TextView channelView;
    private final PlusOneButton plusOneButton;
    private final PlusOneClientProvider plusOneClientProvider;
    private final TextView descriptionView;
    private final TextView dateAddedView;
    private final TextView categoryView;
    private final TextView tagsView;
    private final TextView viewsLikesView;
    private final ImageButton likeButton;
    private final ImageButton dislikeButton;

    /**
     * Set by bind and never cleared. Channel taps, the +1 URI and setLiked all read it.
     */
    private Video currentVideo;
    private VideoActions videoActions;

    public VideoInfoView(Activity activity, View container, Analytics analytics, AppNavigator navigator,
                         GDataClient gdataClient, ImageClient imageClient,
                         Page parentPage, UserAuthorizer userAuthorizer,
                         PlusOneClientProvider plusOneClientProvider) {
        this.activity = activity;
        this.analytics = analytics;
        this.navigator = navigator;
        this.userAuthorizer = userAuthorizer;
        this.gdataClient = gdataClient;
        this.imageClient = imageClient;
        profileCallback = new ProfileCallback(this);
        avatarCallback = new AvatarCallback(this);

        // The status view's retry target is the parent page passed in, not this view.
        statusView = StatusView.create(activity, container.findViewById(R.id.info_status), parentPage);
        statusView.reset();
        infoLayout = container.findViewById(R.id.info_layout);
        brandingView = infoLayout.findViewById(R.id.branding);
        titleView = findTextView(R.id.title);
        // Found by tag and may be missing, hence the null check in bind.
        titleExtendedView = infoLayout.findViewWithTag("title_extended");
        channelAvatar = infoLayout.findViewById(R.id.channel_avatar);
        toChannelView = infoLayout.findViewById(R.id.to_channel);
        toChannelView.setOnClickListener(this);
        channelView = findTextView(R.id.channel);
        this.plusOneClientProvider = plusOneClientProvider;
        // The +1 button may also be absent. updatePlusOne is reached only through the auth request
        // that bind makes when the button exists, so the show and hide helpers do not re-check
        // for null.
        plusOneButton = infoLayout.findViewById(R.id.plus1_button);
        if (plusOneButton != null) {
            plusOneButton.init(activity, plusOneClientProvider);
        }
        descriptionView = findTextView(R.id.description);
        dateAddedView = findTextView(R.id.date_added);
        categoryView = findTextView(R.id.category);
        tagsView = findTextView(R.id.tags);
        viewsLikesView = findTextView(R.id.views_likes_dislikes);
        // The vote buttons are found by tag and are optional. Each one gets this view as its click
        // listener only if present.
        likeButton = infoLayout.findViewWithTag("like_button");
        if (likeButton != null) {
            likeButton.setOnClickListener(this);
        }
        dislikeButton = infoLayout.findViewWithTag("dislike_button");
        if (dislikeButton != null) {
            dislikeButton.setOnClickListener(this);
        }
    }

    public final void setVideoActions(VideoActions videoActions) {
        this.videoActions = videoActions;
        // The actions receive the buttons only when both exist in the layout.
        if (likeButton != null && dislikeButton != null) {
            videoActions.setButtons(likeButton, dislikeButton);
        }
    }

    public final void clear() {
        infoLayout.setVisibility(View.GONE);
        // clear shows loading, whereas showError shows the given text. Both hide the details until
        // the next bind.
        statusView.showStatus(R.string.loading, true);
    }

    public final void showError(String text) {
        infoLayout.setVisibility(View.GONE);
        statusView.showStatusText(text, true);
    }

    public final void bind(Video v) {
        currentVideo = com.norderex.flashback2dot4.core.utils.Preconditions.checkNotNull(v, "video can't be null");

        // The banner is hidden for each new video and shown again only when BrandingCallback
        // receives an image.
        brandingView.setVisibility(View.GONE);

        titleView.setText(v.title);
        if (titleExtendedView != null) {
            titleExtendedView.setText(v.title);
        }
        if (v.publishedDate != null) {
            // The date uses the device's long date format. A video without a published date hides
            // the field.
            dateAddedView.setText(
                    DateFormat.getLongDateFormat(activity).format(v.publishedDate));
            dateAddedView.setVisibility(View.VISIBLE);
        } else {
            dateAddedView.setVisibility(View.GONE);
        }

        // These are the video's stored totals. setLiked later adds one vote on top of them.
        setCounts(v.viewCount, v.likesCount, v.dislikesCount);

        channelView.setText(" " + v.ownerDisplayName);
        if (plusOneButton != null) {
            // The answer arrives through onAuth, onNoAuth or onError, and each of them calls
            // updatePlusOne.
            userAuthorizer.withAuth(this);
        }


        // Voting is allowed only for playable videos, and both buttons are enabled or disabled
        // together.
        boolean playable = VideoActions.isPlayable(v);
        if (likeButton != null && dislikeButton != null) {
            likeButton.setEnabled(playable);
            dislikeButton.setEnabled(playable);
        }

        descriptionView.setText(v.description);
        categoryView.setText(v.categoryLabel);
        tagsView.setText(v.tags);

        infoLayout.setVisibility(View.VISIBLE);
        // The details replace the status view once every field is set.
        statusView.hide();

        if (channelAvatar != null) {
            // This is the first step of the avatar load: ProfileCallback gets the owner's profile
            // and then requests its thumbnail for AvatarCallback. The step is skipped when the
            // layout has no avatar view.
            gdataClient.requestUserProfile(GDataRequests.userProfile(v.owner),
                    new UiThreadCallback(activity, profileCallback));
        }
    }

    @Override
    public final void onNoAuth() {
        updatePlusOne(null);
    }

    @Override
    public final void onError(Exception e) {
        updatePlusOne(null);
    }

    @Override
    public final void onAuth(UserAuth userAuth) {
        updatePlusOne(userAuth.accountName);
    }

    private void updatePlusOne(String accountName) {
        // The button shows only when the device supports +1 and the provider enables it for the
        // account name. The account name is null when there was no auth or it failed. The button
        // then points at the watch URL built from the current video's id.
        if (Util.supportsPlusOne(activity)
                && plusOneClientProvider.isPlusOneEnabled(accountName)) {
            L.debug();
            showPlus1Panel();
            plusOneButton.setUri(Uri.parse("http://www.youtube.com/watch?v=" + currentVideo.id));
        } else {
            L.debug();
            hidePlus1Panel();
        }
    }

    /**
     * Protected and non-final, so a subclass may replace how the panel is hidden and shown.
     */
    protected void hidePlus1Panel() {
        plusOneButton.setVisibility(View.GONE);
    }

    protected void showPlus1Panel() {
        plusOneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is requested without a banner URI, so the banner stays hidden as bind left it.
     */
    public final void setBranding(Branding branding) {
        if (branding != null && branding.bannerUri != null) {
            imageClient.requestBanner(branding.bannerUri,
                                   new UiThreadCallback(activity, new BrandingCallback(this, branding)));
        }
    }

    @Override
    public void onClick(View view) {
        // A channel tap before the first bind is ignored, and so are vote taps before
        // setVideoActions.
        if (view == toChannelView && currentVideo != null) {
            // The event is recorded before navigating to the owner's channel.
            analytics.trackEvent("WatchChannel");
            navigator.showChannel(currentVideo.owner);
        } else if (view == likeButton && videoActions != null) {
            videoActions.like();
        } else if (view == dislikeButton && videoActions != null) {
            videoActions.dislike();
        }
    }

    private void setCounts(int views, int likes, int dislikes) {
        // Skipped when the layout has no counts view. The string resource receives views, likes
        // and dislikes in that order.
        if (viewsLikesView != null) {
            viewsLikesView.setText(
                    activity.getString(R.string.num_views_likes_and_dislikes, views, likes, dislikes));
        }
    }

    /**
     * This adds a single like or dislike to the stored totals without changing the video, so
     * repeated calls still show only one extra vote. For example, 10 likes and 2 dislikes with
     * liked false shows 10 and 3. It requires bind to have run first.
     */
    public final void setLiked(boolean liked) {
        setCounts(currentVideo.viewCount,
                  currentVideo.likesCount + (liked ? 1 : 0),
                  currentVideo.dislikesCount + (!liked ? 1 : 0));
    }

    private TextView findTextView(int resId) {
        // Searches only inside infoLayout, so ids outside the details panel are not found.
        return infoLayout.findViewById(resId);
    }
}
