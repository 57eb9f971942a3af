/*
 * Supplies the privacy spinner's rows from every Privacy value, in declaration order. The closed
 * spinner uses the privacy_item layout bound by PrivacyItemHolder, and the open list uses
 * privacy_dropdown bound by PrivacyDropdownHolder, which adds a description. Each new row keeps
 * its holder in its tag, so a recycled row is rebound without looking its views up again.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.model.Video.Privacy;

import java.util.Arrays;

/**
 * Adapter to populate rows in the privacy spinner.
 *
 */
final class PrivacyAdapter extends ListAdapterBase {
  final PrivacySpinner spinner;

  public PrivacyAdapter(PrivacySpinner spinner) {
    super();
    this.spinner = spinner;

    setItems(Arrays.asList(Privacy.values()));
  }

  @Override
  public View getView(int position, View convertView,
      ViewGroup parent) {
    PrivacyItemHolder privacyItemHolder;
    if (convertView == null) {
      // Inflated with the spinner's inflater and no parent.
      convertView = spinner.inflater.inflate(R.layout.privacy_item, null);
      privacyItemHolder = new PrivacyItemHolder(this, convertView);
      convertView.setTag(privacyItemHolder);
    } else {
      // Expects the recycled view to come from this method, so its tag holds a PrivacyItemHolder.
      privacyItemHolder = (PrivacyItemHolder) convertView.getTag();
    }
    Privacy privacy = (Privacy) getItem(position);
    privacyItemHolder.bindPrivacy(privacy);
    return convertView;
  }

  @Override
  public View getDropDownView(int position, View convertView,
      ViewGroup parent) {
    PrivacyDropdownHolder privacyDropdownHolder;
    if (convertView == null) {
      convertView = spinner.inflater.inflate(R.layout.privacy_dropdown, null);
      privacyDropdownHolder = new PrivacyDropdownHolder(this, convertView);
      convertView.setTag(privacyDropdownHolder);
    } else {
      // Same for drop-down rows, whose tag holds a PrivacyDropdownHolder.
      privacyDropdownHolder = (PrivacyDropdownHolder) convertView.getTag();
    }
    Privacy privacy = (Privacy) getItem(position);
    privacyDropdownHolder.bindPrivacy(privacy);
    return convertView;
  }

}
