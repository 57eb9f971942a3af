/*
 * Signs a device account in through UserAuthorizer's account dialog, then makes an authorized
 * request whose stale token the server refuses. The private feed then still succeeds. HostActivity
 * hands its dialogs to the authorizer, so requestAuth can show the account picker inside a real
 * activity. The authorizer must be set before requestAuth is called, and the client shares that
 * same authorizer, so the retry after a 401 can get the account's token from the AccountManager.
 */
package com.norderex.flashback2dot4.core.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.UserAuth;

import gdata.GDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class UserAuthorizerTest {

    /**
     * Routes every managed dialog to the authorizer's account dialog, whatever the id. A null
     * authorizer field would fail here.
     */
    public static class HostActivity extends Activity {
        UserAuthorizer authorizer;

        @Override
        protected Dialog onCreateDialog(int id) {
            return authorizer.createAccountDialog(this);
        }
    }

    @Test
    public void signsInWithDeviceAccountAndRetries401WithFreshToken() throws Exception {
        GDataServer server = GDataServer.start();
        try {
            GDataRequests.setBaseUri(Uri.parse(server.baseUri()));
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            AccountManager accounts = AccountManager.get(activity);
            Account account = new Account("alice@example.com", "com.google");
            // The account is added and given its token before the authorizer is created, so the
            // picker lists it and the token lookup succeeds without a prompt.
            shadowOf(accounts).addAccount(account);
            accounts.setAuthToken(account, "youtube", "alice-token");
            activity.authorizer = new UserAuthorizer(accounts,
                    PreferenceManager.getDefaultSharedPreferences(activity));
            // The client shares the same authorizer, which is what allows it to refresh a refused
            // token.
            GDataClient client = new GDataClient(Executors.newSingleThreadExecutor(), "key",
                    activity.authorizer, new ResponseCache(4));

            // The array holds the result written by the listener callback. onNoAuth or onError
            // fail the test at once.
            final UserAuth[] signedIn = new UserAuth[1];
            activity.authorizer.requestAuth(activity, new AuthListener() {
                @Override
                public void onAuth(UserAuth auth) {
                    signedIn[0] = auth;
                }

                @Override
                public void onNoAuth() {
                    throw new AssertionError("no auth");
                }

                @Override
                public void onError(Exception e) {
                    throw new AssertionError(e);
                }
            });
            // The account picker (dialog 7) lists the device account first.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            // Polls up to 500 times, idling the main looper so queued callbacks run. On a timeout
            // signedIn[0] stays null, and the first assertion then fails with a
            // NullPointerException.
            for (int i = 0; i < 500 && signedIn[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("alice", signedIn[0].username);
            assertEquals("alice-token", signedIn[0].authToken);

            // The private feed rejects the stale token; the retry carries the account's token.
            BlockingCallbackFuture watchLater = new BlockingCallbackFuture();
            client.getVideoFeedRequester().execute(GDataRequests.watchLaterRequest(new UserAuth(
                    "alice@example.com", "alice", UserAuth.AuthMethod.CLIENTLOGIN, "stale")),
                    watchLater);
            // get() blocks until the request finishes. One entry shows the request succeeded after
            // the stale token was refused.
            assertEquals(1, ((Page) watchLater.get()).entries.size());
        } finally {
            server.stop();
        }
    }
}
