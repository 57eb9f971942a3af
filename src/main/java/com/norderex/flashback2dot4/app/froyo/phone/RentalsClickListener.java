/*
 * On click, records a "Rentals" analytics event. If IntentUtils reports support for this context,
 * it opens rentals for the current userAuth account. Otherwise it shows the unsupported notice.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.Context;
import android.view.View;

import com.norderex.flashback2dot4.core.utils.IntentUtils;

final class RentalsClickListener implements View.OnClickListener {
    final MyChannelActivity activity;
    
    RentalsClickListener(MyChannelActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.getAnalytics().trackEvent("Rentals");
        if (IntentUtils.isSupported((Context) this.activity)) {
            IntentUtils.openRentals(this.activity, this.activity.userAuth.account);
            
        } else {
            IntentUtils.showUnsupported(this.activity);
        }
    }
}
