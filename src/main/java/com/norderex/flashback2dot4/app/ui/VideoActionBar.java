/*
 * Wires the video toolbar to a VideoActions listener. Add and share are plain buttons handled in
 * onClick; flag, copy URL and play on TV are items of a ToolbarHelper menu anchored to the given
 * view and handled in onItemAction. bindVideo passes the video to the listener and enables the
 * add, share and more buttons only for a playable video. createDialog serves dialogs owned by the
 * listener or the toolbar.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppConfig;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * Utility class for managing the video toolbar.
 */
public final class VideoActionBar implements View.OnClickListener, ItemActionListener {
    private final VideoActions actionListener;

    private final View addButton;
    private final View shareButton;
    private final View copyUrlButton;

    private final View moreButton;
    private final View flagButton;
    private final View playOnTvButton;
    private final ToolbarHelper toolbar;

    @Override
    public final boolean onItemAction(View view, Object item) {
        if (view == copyUrlButton) {
            actionListener.copyUrl();
        } else if (view == flagButton) {
            actionListener.flag();
        }

        if (view == playOnTvButton) {
            actionListener.chooseScreen();
        }
        return true;
    }

    public VideoActionBar(Activity activity, ButtonFactory buttonFactory,
            VideoActions actionListener, AppConfig appConfig, View anchorView) {
        Preconditions.checkNotNull(activity);

        // The id 16 given here is the id that createDialog answers with the toolbar's dialog.
        toolbar = new ToolbarHelper(
                activity, 16, ToolbarHelper.Position.BELOW);

        addButton = buttonFactory.createButton(R.drawable.add_drawable, false);
        addButton.setOnClickListener(this);
        shareButton = buttonFactory.createButton(R.drawable.share_drawable);
        shareButton.setOnClickListener(this);
        moreButton = buttonFactory.createButton(R.drawable.more_drawable);
        toolbar.setItemTag(moreButton, null);
        toolbar.setAnchorView(anchorView);
        flagButton = toolbar.addItem(R.string.flag, R.drawable.flag_drawable);
        copyUrlButton =
                toolbar.addItem(R.string.copy_url_button_text, R.drawable.copy_url_drawable);
        playOnTvButton = toolbar.addItem(R.string.play_on_tv, R.drawable.ic_vidcontrol_play);
        toolbar.setCallback(this);

        // Starts disabled, so these buttons cannot act before a playable video is bound.
        setButtonsEnabled(false);
        this.actionListener = actionListener;
    }

    public final void bindVideo(Video vid, Uri playbackUri) {
        actionListener.bind(vid, playbackUri);
        // A null or non-playable video disables the buttons, but the listener is bound either way,
        // so clearVideo hands it nulls too.
        setButtonsEnabled(vid != null && VideoActions.isPlayable(vid));
    }

    public final void clearVideo() {
        bindVideo(null, null);
    }

    /**
     * Only the three direct buttons change; the flag, copy URL and play on TV menu items are left
     * as they are.
     */
    private void setButtonsEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
    }

    public final void dismissMenu() {
        toolbar.dismiss();
    }

    @Override
    public final void onClick(View v) {
        if (v == addButton) {
            actionListener.addToPlaylist();
        } else if (v == shareButton) {
            actionListener.share();
        }
    }

    /**
     * Returns null for any other id, so callers must handle ids this bar does not own.
     */
    public final Dialog createDialog(int id) {
        Dialog result = null;

        switch (id) {
        case 11:
        case 20:
        case 30:
        case 31:
            result = actionListener.createDialog(id);
            break;
        case 16:
            result = toolbar.getDialog();
            break;
        }

        return result;
    }
}
