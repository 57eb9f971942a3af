/*
 * Extends the video info view so that the like/dislike buttons move between two parent rows. They
 * sit in the channel button row while the +1 row is hidden, and join the +1 row while it is shown.
 * Each override first runs the base behavior, then moves the subpanel only when the +1 row's
 * visibility actually changes, so a repeated show or hide leaves the view tree alone.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.ui.Page;
import com.norderex.flashback2dot4.plus1.PlusOneClientProvider;

/**
 * A view class for video like buttons.
 *
 */
public final class LikeDislikePanel extends VideoInfoView {
  private final LinearLayout channelButtonPanel;
  private final LinearLayout plus1ButtonPanel;
  private final View likeDislikeSubpanel;

  public LikeDislikePanel(Activity activity, View rootView, Analytics analytics,
      AppNavigator navigator, GDataClient gDataClient,
      ImageClient imageClient, Page authenticatedPage,
      UserAuthorizer userAuthorizer, PlusOneClientProvider plusOneClientProvider) {
    super(activity, rootView, analytics, navigator, gDataClient, imageClient,
        authenticatedPage, userAuthorizer, plusOneClientProvider);
    // Any of these is null when the layout lacks the id; both overrides then skip the move.
    channelButtonPanel = rootView.findViewById(R.id.channel_button_panel);
    plus1ButtonPanel = rootView.findViewById(R.id.plus1_button_panel);
    likeDislikeSubpanel = rootView.findViewById(R.id.like_dislike_subpanel);
  }

  @Override
  protected void showPlus1Panel() {
    super.showPlus1Panel();
    if (plus1ButtonPanel == null || channelButtonPanel == null || likeDislikeSubpanel == null) {
      return;
    }
    // Moving only on a visibility change keeps the subpanel from being added to a parent that
    // already holds it, which Android rejects with an exception.
    if (plus1ButtonPanel.getVisibility() != View.VISIBLE) {
      plus1ButtonPanel.setVisibility(View.VISIBLE);
      channelButtonPanel.removeView(likeDislikeSubpanel);
      plus1ButtonPanel.addView(likeDislikeSubpanel);
    }
  }

  @Override
  protected void hidePlus1Panel() {
    super.hidePlus1Panel();
    if (plus1ButtonPanel == null || channelButtonPanel == null || likeDislikeSubpanel == null) {
      return;
    }
    // Hiding sets GONE, which makes a second hide do nothing, and hands the subpanel back to the
    // channel row.
    if (plus1ButtonPanel.getVisibility() != View.GONE) {
      plus1ButtonPanel.setVisibility(View.GONE);
      plus1ButtonPanel.removeView(likeDislikeSubpanel);
      channelButtonPanel.addView(likeDislikeSubpanel);
    }
  }
}
