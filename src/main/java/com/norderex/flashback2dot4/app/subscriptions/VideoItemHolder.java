/*
 * Looks up the child views of one video list item once and keeps them in final fields. Code that
 * reuses the row view can then reach them without searching the view tree again.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;

/**
 * Holds the views of a video list item.
 */
final class VideoItemHolder {

    public final TextView titleView;
    public final TextView authorView;
    public final TextView recentView;
    public final TextView detailView;
    public final ImageView thumbnailView;
    public final ImageView unplayableOverlay;
    public final TextView durationView;
    public final TextView ccLabel;
    public final TextView hdLabel;
    public final ImageView musicBadge;
    public final ImageView badge3d;
    public final ImageView badgeHd;
    public final ImageView badgePrefetched;
    public final TextView plusOneStatus;
    public final ImageView toolbarAnchor;
    public final ImageView contextualMenuAnchor;

    /**
     * Views are found by resource id, except the caption label, the HD label and the two anchors,
     * which are found by tag. A view missing from the layout leaves its field null, and a view of
     * another type makes the cast throw ClassCastException.
     */
    public VideoItemHolder(View convertView) {
        titleView = (TextView) convertView.findViewById(R.id.title);
        authorView = (TextView) convertView.findViewById(R.id.author);
        recentView = (TextView) convertView.findViewById(R.id.recent);
        detailView = (TextView) convertView.findViewById(R.id.detail);
        thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
        unplayableOverlay = (ImageView) convertView.findViewById(R.id.unplayable_overlay);
        durationView = (TextView) convertView.findViewById(R.id.duration);
        // A tag lookup returns the first view in the subtree whose tag equals the string, so if
        // several views carry the same tag only one of them is kept.
        ccLabel = (TextView) convertView.findViewWithTag("cc");
        hdLabel = (TextView) convertView.findViewWithTag("hd");
        musicBadge = (ImageView) convertView.findViewById(R.id.badge_music);
        badge3d = (ImageView) convertView.findViewById(R.id.badge_3d);
        badgeHd = (ImageView) convertView.findViewById(R.id.badge_hd);
        badgePrefetched = (ImageView) convertView.findViewById(R.id.badge_prefetched);
        plusOneStatus = (TextView) convertView.findViewById(R.id.plus_one_status);
        toolbarAnchor = (ImageView) convertView.findViewWithTag("toolbar_anchor");
        contextualMenuAnchor = (ImageView) convertView.findViewWithTag("contextual_menu_anchor");
    }
}
