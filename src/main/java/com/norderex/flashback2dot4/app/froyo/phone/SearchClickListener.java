/*
 * Opens the search UI again from the results screen by calling the activity's onSearchRequested on
 * click.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ResultsActivity activity;

    SearchClickListener(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchRequested();
    }

}
