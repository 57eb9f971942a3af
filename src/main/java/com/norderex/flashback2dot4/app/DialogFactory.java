/*
 * Sits between the screens and UserAuthorizer. Plain authorization passes straight through.
 * authorizeWithPrompt instead intercepts the result and, for an account with no username, parks
 * the task and its auth in fields and shows managed dialog 32. The activity then asks createDialog
 * for that dialog, which gets this object as its UsernameCallback. Whichever outcome the dialog
 * reports clears the parked state and forwards that outcome to the parked task. Only one task can
 * wait at a time.
 */
package com.norderex.flashback2dot4.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.norderex.flashback2dot4.app.ui.CreateYoutubeUsernameDialog;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;

/**
 * Authorizes tasks. Those that need a username wait, while the account has none, for
 * the user to create one in managed dialog 32.
 */
public final class DialogFactory implements UsernameCallback {
    private static final String MESSAGE = "message";

    private final UserAuthorizer userAuthorizer;
    private final GDataClient gdataClient;
    private final Analytics analytics;
    /**
     * Set together while dialog 32 is up and cleared together by takeTask; a second prompt before
     * the first one ends replaces both.
     */
    private ActivityBoundTask pendingTask;
    private UserAuth pendingAuth;

    public DialogFactory(UserAuthorizer userAuthorizer, GDataClient gdataClient,
            Analytics analytics) {
        this.userAuthorizer = userAuthorizer;
        this.gdataClient = gdataClient;
        this.analytics = analytics;
    }

    public void authorize(Activity activity, ActivityBoundTask task) {
        userAuthorizer.requestAuth(activity, task);
    }

    /**
     * Like authorize, but an account without a username is first asked for one; messageResId
     * says why, with the account as its argument.
     */
    public void authorizeWithPrompt(final Activity activity, final ActivityBoundTask task,
            final int messageResId) {
        userAuthorizer.requestAuth(activity, new AuthListener() {
            @Override
            public void onAuth(UserAuth auth) {
                // TextUtils.isEmpty covers both a null and an empty username, so either one leads
                // to the dialog.
                if (!TextUtils.isEmpty(auth.username)) {
                    task.onAuth(auth);
                    return;
                }
                // The task must be parked before showDialog, because the activity's call to
                // createDialog reads pendingAuth.
                pendingTask = task;
                pendingAuth = auth;
                Bundle args = new Bundle();
                args.putInt(MESSAGE, messageResId);
                activity.showDialog(32, args);
            }

            @Override
            public void onNoAuth() {
                task.onNoAuth();
            }

            @Override
            public void onError(Exception e) {
                task.onError(e);
            }
        });
    }

    /**
     * usernameNeeded picks the path: true goes through the username check and prompt, false
     * authorizes without it.
     */
    public void requestUsername(Activity activity, ActivityBoundTask task, int messageResId,
            boolean usernameNeeded) {
        if (usernameNeeded) {
            authorizeWithPrompt(activity, task, messageResId);
        } else {
            authorize(activity, task);
        }
    }

    /** Dialog 32; none when no task waits for a username. */
    public Dialog createDialog(Activity activity, Bundle args) {
        // With no parked auth, no task is waiting, so no dialog is built.
        if (pendingAuth == null) {
            return null;
        }
        return new CreateYoutubeUsernameDialog(activity, gdataClient, analytics, pendingAuth,
                args.getInt(MESSAGE), this);
    }

    /**
     * Both fields are cleared before the task is called, so the task's own callbacks may start a
     * new prompt.
     */
    private ActivityBoundTask takeTask() {
        ActivityBoundTask task = pendingTask;
        pendingTask = null;
        pendingAuth = null;
        return task;
    }

    @Override
    public void onUsernameCreated(UserAuth userAuth) {
        takeTask().onAuth(userAuth);
    }

    @Override
    public void onCancelled() {
        takeTask().onNoAuth();
    }

    @Override
    public void onError(Exception e) {
        takeTask().onError(e);
    }
}
