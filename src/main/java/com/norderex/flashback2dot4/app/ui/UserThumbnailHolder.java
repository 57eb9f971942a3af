/*
 * Holds one row's ImageView; showDefaultThumbnail replaces whatever image it showed with the
 * avatar_missing drawable.
 */
package com.norderex.flashback2dot4.app.ui;

import android.widget.ImageView;

import com.norderex.flashback2dot4.R;

/**
 * A user's picture in a row; without a loaded picture it shows the missing-avatar image.
 */
final class UserThumbnailHolder {
    final ImageView thumbnailView;

    UserThumbnailHolder(ImageView thumbnailView) {
        this.thumbnailView = thumbnailView;
    }

    void showDefaultThumbnail() {
        thumbnailView.setImageResource(R.drawable.avatar_missing);
    }
}
