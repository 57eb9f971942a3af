/*
 * When the banner is tapped, opens the banner target URI of the branding held by its
 * BrandingCallback, using the VideoInfoView's activity.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

final class BrandingClickListener implements View.OnClickListener {
    final BrandingCallback callback;

    BrandingClickListener(BrandingCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        com.norderex.flashback2dot4.core.utils.IntentUtils.openUri(
                callback.videoInfoView.activity,
                callback.branding.bannerTargetUri);
    }
}
