package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.Video.Privacy;

/**
 * 
 * Viewholder for the drop-down items. Attempts to populate a description, but
 * the description can be null and just populated with the icon and name.
 *
 */
final class PrivacyDropdownHolder extends PrivacyItemHolder {
  public TextView descriptionView;

  public PrivacyDropdownHolder(PrivacyAdapter adapter, View item) {
    super(adapter, item);
    descriptionView = item.findViewById(R.id.description);
  }

  @Override
  public void bindPrivacy(Privacy privacy) {
    super.bindPrivacy(privacy);
    // Layouts without a description view show only the icon and the label.
    if (descriptionView != null) {
      // Each Privacy value shown needs an entry in privacyDescriptions. A missing entry makes the
      // Integer unboxing throw a NullPointerException.
      descriptionView.setText(
          PrivacySpinner.privacyDescriptions.get(privacy).intValue());
    }
  }

}
