/*
 * Starts a search by delegating to the hosting activity's onSearchRequested, which by Android
 * convention opens its search UI. The base class is built with the activity, the navigator and
 * null.
 */
package com.norderex.flashback2dot4.app.froyo.phone.search;

import android.app.Activity;

import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.ui.SearchBase;

/**
 * Starts searches through the hosting activity's search request.
 *
 */
public final class SearchActionHandler extends SearchBase {

    public SearchActionHandler(Activity activity, AppNavigator nav) {
        super(activity, nav, null);
    }

    @Override
    protected final void startSearch() { this.activity.onSearchRequested(); }
}
