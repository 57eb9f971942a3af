/*
 * Holds the icon and label views of one privacy row and fills them for a Privacy value;
 * PrivacyDropdownHolder extends it to add a description.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.Video.Privacy;

/**
 * Viewholder for privacy items.
 *
 */
class PrivacyItemHolder {
  final PrivacyAdapter adapter;
  public ImageView iconView;
  public TextView labelView;

  public PrivacyItemHolder(PrivacyAdapter adapter, View item) {
    this.adapter = adapter;

    iconView = item.findViewById(R.id.icon);
    labelView = item.findViewById(R.id.label);
  }

  public void bindPrivacy(Privacy privacy) {
    // Views missing from a layout are skipped. Only PRIVATE shows the locked icon; every other
    // value shows the unlocked one.
    if (iconView != null) {
      if (privacy == Privacy.PRIVATE) {
        iconView.setImageResource(R.drawable.ic_yt_locked);
      } else {
        iconView.setImageResource(R.drawable.ic_yt_unlocked);
      }
    }
    if (labelView != null) {
      labelView.setText(privacy.nameId);
    }
  }
}
