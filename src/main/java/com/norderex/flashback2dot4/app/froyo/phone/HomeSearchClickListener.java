/*
 * Opens the search UI from the home screen by calling the activity's onSearchRequested when the
 * view is clicked.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

class HomeSearchClickListener implements View.OnClickListener {

    final HomeActivity activity;

    HomeSearchClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchRequested();
    }

}
