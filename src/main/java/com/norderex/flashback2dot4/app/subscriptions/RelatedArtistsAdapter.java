/*
 * Shows related artists in a plain one-line list; since getView is not overridden, ArrayAdapter
 * fills each row from the item's toString.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.norderex.flashback2dot4.core.model.ArtistBundle;

/**
 * The related-artists list of an artist page, one name a row.
 */
public final class RelatedArtistsAdapter extends ArrayAdapter<ArtistBundle.Related> {

    public RelatedArtistsAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_1);
    }
}
