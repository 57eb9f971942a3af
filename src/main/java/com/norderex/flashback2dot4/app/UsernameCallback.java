/*
 * Receives the single outcome of the username dialog; DialogFactory forwards each one to the task
 * waiting on it.
 */
package com.norderex.flashback2dot4.app;

import com.norderex.flashback2dot4.core.model.UserAuth;

/**
 * Outcome of the username dialog.
 */
public interface UsernameCallback {
    void onUsernameCreated(UserAuth userAuth);

    void onCancelled();

    void onError(Exception e);
}
