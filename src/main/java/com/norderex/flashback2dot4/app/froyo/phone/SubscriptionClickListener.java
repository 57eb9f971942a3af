/*
 * Routes a tapped subscription to the matching screen through the activity's AppNavigator. The
 * clicked row's Subscription comes from the adapter by position, and its type picks the target.
 * Channel, favorites and user types open a channel section by title and editUri, on the uploads,
 * favorites or activity tab. A playlist opens by its uri, and a query runs a search on its title.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.SubscriptionAdapter;
import com.norderex.flashback2dot4.core.model.Subscription;

/**
 * Click listener for subscription views.
 */
final class SubscriptionClickListener implements AdapterView.OnItemClickListener {

    final MyChannelActivity activity;
    final SubscriptionAdapter adapter;
    
    SubscriptionClickListener(MyChannelActivity activity, SubscriptionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Subscription item = (Subscription) this.adapter.getItem(position);
        AppNavigator nav = activity.getNavigator();
        // A type with no case here falls out of the switch, and nothing is opened.
        switch (item.type) {
        case CHANNEL:
            nav.showChannelSection(item.title, R.id.uploads, item.editUri);
            break;
        case FAVORITES:
            nav.showChannelSection(item.title, R.id.favorites, item.editUri);
            break;
        case PLAYLIST:
            nav.showPlaylist(item.uri, false);
            break;
        case QUERY:
            nav.showSearchResults(item.title);
            break;
        case USER:
            nav.showChannelSection(item.title, R.id.activity, item.editUri);
            break;
        }
    }
}
