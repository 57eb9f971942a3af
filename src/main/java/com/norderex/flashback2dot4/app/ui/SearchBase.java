/*
 * Routes a screen's search button and options menu: both search paths end in the subclass's
 * startSearch, and each navigation item calls one AppNavigator method. A screen must forward its
 * own menu callbacks to createOptionsMenu and onOptionsItemSelected for any of this to run.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;

/**
 * The options menu shared by the screens: search, and the ways to the app's main screens. With a
 * button factory, search also gets a header button.
 */
public abstract class SearchBase implements View.OnClickListener {
    protected final Activity activity;
    private final AppNavigator navigator;

    protected SearchBase(Activity activity, AppNavigator navigator, ButtonFactory buttonFactory) {
        this.activity = activity;
        this.navigator = navigator;
        // Without a factory there is no header button, and search stays reachable only through the
        // menu item.
        if (buttonFactory != null) {
            buttonFactory.createButton(android.R.drawable.ic_menu_search).setOnClickListener(this);
        }
    }

    protected abstract void startSearch();

    @Override
    public void onClick(View v) {
        startSearch();
    }

    public boolean createOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the one Menu; returning true lets the activity
        // show it.
        activity.getMenuInflater().inflate(R.menu.options_menu, menu);
        activity.getMenuInflater().inflate(R.menu.navigation_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                startSearch();
                return true;
            case R.id.menu_home:
                navigator.showHome();
                return true;
            case R.id.menu_categories:
                navigator.showCategories();
                return true;
            case R.id.menu_my_channel:
                navigator.showMyChannel();
                return true;
            case R.id.menu_uploads:
                navigator.showMyUploads();
                return true;
            case R.id.menu_settings:
                navigator.showSettings();
                return true;
            // Returning false for any other id lets the activity or its fragments handle the item
            // themselves.
            default:
                return false;
        }
    }
}
