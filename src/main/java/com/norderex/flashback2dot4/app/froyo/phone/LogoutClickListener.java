/*
 * On click, logs the user out. It records a "Logout" analytics event, clears authorization through
 * the activity's userAuthorizer, and then resets the activity's navigator.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

/**
 * Click listener for logout.
 */
final class LogoutClickListener implements View.OnClickListener {

    final MyChannelActivity activity;
    
    LogoutClickListener(MyChannelActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        this.activity.getAnalytics().trackEvent("Logout");
        this.activity.userAuthorizer.clearAuth();
        this.activity.getNavigator().reset();
    }
}
