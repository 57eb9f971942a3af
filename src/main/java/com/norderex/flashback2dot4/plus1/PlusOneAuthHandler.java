/*
 * Listens for user sign-in changes and, on each one, fetches or creates the client for that
 * account and starts its authorization against the given activity; logout triggers nothing.
 */
package com.norderex.flashback2dot4.plus1;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AuthStateListener;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.concurrent.Executor;

public final class PlusOneAuthHandler extends PlusOneClientManager implements AuthStateListener {
    public PlusOneAuthHandler(String packageName, PackageManager packageManager, String developerKey, String clientId, AccountManager accountManager, UserAuthorizer userAuthorizer, Executor uiThreadExecutor, Executor backgroundExecutor) {
        super(packageName, packageManager, developerKey, clientId, accountManager, uiThreadExecutor, backgroundExecutor);
        // The check runs before registration, so a null authorizer fails here with this message.
        Preconditions.checkNotNull(userAuthorizer, "userAuthorizer cannot be null");
        userAuthorizer.addListener(this);
    }

    @Override
    public final void onLogout() {
    }

    @Override
    public final synchronized void onAuthChanged(Activity activity, UserAuth userAuth) {
        L.trace();
        PlusOneClient client = getOrCreateClient(userAuth.account);
        // A null client means there is nothing to authorize, and the change is skipped.
        if (client != null) {
            client.authorize(activity, null);
        }
    }
}
