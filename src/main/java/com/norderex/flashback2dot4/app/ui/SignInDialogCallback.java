/*
 * Runs once authorization from the comment input succeeds, and asks the composer's activity to
 * show its managed dialog with id 19.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.Context;

import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;

final class SignInDialogCallback extends ActivityBoundTask {
    final CommentComposer composer;

    SignInDialogCallback(CommentComposer composer, Context context) {
        super(context);
        this.composer = composer;
    }

    @Override
    public final void onAuth(UserAuth auth) {
        composer.activity.showDialog(19);
    }
}
