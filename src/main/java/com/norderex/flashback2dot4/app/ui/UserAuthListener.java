/*
 * Routes the result of the controller's auth request. A signed-in account moves on to the +1
 * availability check, while no account or an error turns +1 off through reset.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.model.UserAuth;

final class UserAuthListener implements AuthListener {
    final VideoListController controller;

    UserAuthListener(VideoListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAuth(UserAuth auth) {
        controller.checkPlusOne(auth.accountName);
    }

    @Override
    public final void onNoAuth() {
        controller.reset();
    }

    @Override
    public final void onError(Exception e) {
        controller.reset();
    }
}
