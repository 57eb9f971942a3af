/*
 * Shows each subscription's title in a one-line row, inflating a row only when no recycled view is
 * given.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.model.Subscription;

/**
 * One row per subscription, showing its title.
 */
public final class SubscriptionAdapter extends ListAdapterBase {
    private final Activity activity;

    public SubscriptionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(((Subscription) getItem(position)).title);
        return convertView;
    }
}
