/*
 * Continues an upload once authorization arrives. onAuth stores the received UserAuth on the
 * activity reached through the parent MyChannelUploadClickListener, logs an "Upload" analytics
 * event, and then starts the upload through IntentUtils.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.Context;

import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;
import com.norderex.flashback2dot4.core.utils.IntentUtils;

final class UploadAuthCallback extends ActivityBoundTask {
    final MyChannelUploadClickListener parent;
    
    UploadAuthCallback(MyChannelUploadClickListener parent, Context context) {
        super(context);
        this.parent = parent;
    }

    @Override
    public final void onAuth(UserAuth auth) {
        this.parent.activity.userAuth = auth;
        this.parent.activity.getAnalytics().trackEvent("Upload");
        IntentUtils.startUpload(this.parent.activity);
    }
}
