/*
 * On click, logs a QuickRecord analytics event and then starts video capture through IntentUtils.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

import com.norderex.flashback2dot4.core.utils.IntentUtils;

class QuickRecordClickListener implements View.OnClickListener {

    final HomeActivity activity;

    QuickRecordClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Tracking comes first, so the event is recorded even if starting capture throws.
        activity.getAnalytics().trackEvent("QuickRecord");
        IntentUtils.startVideoCapture(activity);
    }

}
