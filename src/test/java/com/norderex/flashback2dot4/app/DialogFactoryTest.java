/*
 * Robolectric test of the sign-in prompt for an account that has no username. The home screen asks
 * the dialog factory to authorize, and the create-username dialog appears. As names are typed, its
 * status line reports their availability from the local GData server. Confirming yields an auth
 * that carries the chosen name, which the server's own profile then reports too. HostSetup
 * supplies the server, the account and the polling wait, and a shadow builds the dialog with the
 * arguments a device would pass.
 */
package com.norderex.flashback2dot4.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.froyo.phone.HomeActivity;
import com.norderex.flashback2dot4.app.ui.CreateYoutubeUsernameDialog;
import com.norderex.flashback2dot4.core.async.BlockingCallbackFuture;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.UserProfile;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogFactoryTest.ShadowDialogArgs.class)
public class DialogFactoryTest {
    /**
     * The field initializer starts the server and points the app's base URI preference at it
     * before the test builds any activity.
     */
    private final GDataServer server = HostSetup.startServer();

    @After
    public void tearDown() {
        // Stops the server after every test so it does not outlive its test.
        server.stop();
    }

    @Test
    public void anAccountWithoutUsernameCreatesOneFirst() throws Exception {
        // Signs in before the activity is built so the app finds this account.
        HostSetup.signIn("lena@example.com", "lena-token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        YouTubeApplication app = (YouTubeApplication) home.getApplication();
        // A one-element array because the anonymous class can only capture effectively final
        // locals; onAuth writes the result into it.
        UserAuth[] authorized = new UserAuth[1];
        app.getDialogFactory().authorizeWithPrompt(home, new ActivityBoundTask(home) {
            @Override
            public void onAuth(UserAuth auth) {
                authorized[0] = auth;
            }
        }, R.string.create_username_to_post_comment_message);

        // The dialog appears asynchronously, so the test polls for it instead of checking at once.
        HostSetup.await(() -> ShadowDialog.getLatestDialog() instanceof CreateYoutubeUsernameDialog);
        CreateYoutubeUsernameDialog dialog =
                (CreateYoutubeUsernameDialog) ShadowDialog.getLatestDialog();
        TextView status = dialog.findViewById(R.id.username_status);
        EditText username = dialog.findViewById(R.id.username);
        // The first check is of "lena", the part of the account name before the @.
        HostSetup.await(() -> status.getText().toString().equals("lena is available"));
        // The server already holds "alice", so the status must change to taken.
        type(username, "alice");
        HostSetup.await(() -> status.getText().toString().equals("alice is taken"));
        type(username, "lenafilms");
        HostSetup.await(() -> status.getText().toString().equals("lenafilms is available"));

        // Confirming the available name should complete the authorization with that username.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSetup.await(() -> authorized[0] != null);
        assertEquals("lenafilms", authorized[0].username);
        // Asks the server for the signed-in user's profile through a callback future, which
        // confirms that the name was stored there and not just returned in the auth.
        BlockingCallbackFuture profile = new BlockingCallbackFuture();
        app.getGDataClient().requestUserProfile(GDataRequests.myProfileRequest(authorized[0]),
                profile);
        assertEquals("lenafilms", ((UserProfile) profile.get()).username);
    }

    /** Robolectric's activity drops the arguments of showDialog; a device hands them on. */
    @Implements(Activity.class)
    public static class ShadowDialogArgs extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // onCreateDialog is protected, so it is called by reflection with both arguments; a
            // new dialog is shown on every call, and true reports success.
            Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            dialog.show();
            return true;
        }
    }

    /** The name is checked half a second after the typing stops. */
    private static void type(EditText field, String text) {
        field.setText(text);
        // Advances the main looper's clock so the delayed check the field schedules runs; await
        // then waits for the server's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
