/*
 * Decides whether the user may go on to adult content and reports the outcome to an
 * AdultContentListener, either onConfirmed or onError. checkAdultContent starts each check. For a
 * signed-in user it authorizes, fetches that user's profile, and onResult then shows the underage
 * dialog, shows the confirm dialog, or confirms at once because the user id is in a
 * comma-separated list kept in SharedPreferences. A user who is not signed in goes straight to the
 * confirm dialog. createDialog builds the dialogs for the two ids this class passes to showDialog,
 * and this object handles their clicks and cancels.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.UserProfile;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.Arrays;

public final class AdultContentGate
    implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, AuthListener, AsyncCallback
{

    private final Activity activity;
    private final AdultContentListener listener;
    private final SharedPreferences preferences;
    private final UserAuthorizer authorizer;
    private final GDataClient service;
    /**
     * Held so onClick can tell the confirm dialog from the underage dialog and can find the
     * checkbox inside it.
     */
    private Dialog confirmDialog;
    private Dialog underageDialog;
    private UserProfile userProfile;
    private UserAuth userAuth;

    public AdultContentGate(Activity activity, AdultContentListener listener, SharedPreferences preferences,
            UserAuthorizer authorizer, GDataClient service)
    {
        this.activity = Preconditions.checkNotNull(activity);
        this.listener = Preconditions.checkNotNull(listener);
        this.preferences = Preconditions.checkNotNull(preferences);
        this.authorizer = Preconditions.checkNotNull(authorizer);
        this.service = Preconditions.checkNotNull(service);
    }

    public final void checkAdultContent()
    {
        // Clears state from an earlier check. createDialog relies on userAuth being null for a
        // user who is not signed in, so the activity's kept confirm dialog is dropped and made anew.
        userProfile = null;
        userAuth = null;
        activity.removeDialog(5);
        // Only a signed-in user has a profile and a user id to check, so the remembered
        // confirmations are consulted only on this path.
        if (authorizer.hasAuth())
            authorizer.requestAuth(activity, this);
        else
            activity.showDialog(5);
    }

    @Override
    public final void onAuth(UserAuth result)
    {
        // Stored before the fetch starts because onResult and the positive click both read
        // userAuth.userId.
        userAuth = result;
        // The profile result comes back to this object through a UiThreadCallback bound to the
        // activity.
        service.fetchUserProfile(GDataRequests.userProfileRequest(result), new UiThreadCallback(activity, this));
    }

    @Override
    public final void onNoAuth()
    {
        // No cause is passed, which is the same signal as a cancel or a negative click.
        listener.onError(null);
    }

    @Override
    public final void onError(Exception exception)
    {
        listener.onError(exception);
    }

    @Override
    public final void onResult(Object requestToken, Object result)
    {
        // A known age below the legal age shows the underage dialog, and a profile without an age
        // is not blocked here. Otherwise the stored list is split on commas and matched exactly.
        // For example, ",u1,u2" gives "", "u1" and "u2", so user u2 skips the dialog and gets
        // onConfirmed at once.
        UserProfile user = (UserProfile)result;
        userProfile = user;
        if (user.hasAge() && !user.hasLegalAge())
            activity.showDialog(6);
        else
        if (!Arrays.asList(preferences.getString("adult_content_confirmations", "").split(",")).contains(userAuth.userId))
            activity.showDialog(5);
        else
            listener.onConfirmed();
    }

    @Override
    public final void onError(Object requestToken, Exception exception)
    {
        listener.onError(exception);
    }

    /**
     * Returns null for any id other than 5 and 6. Both dialogs report their buttons and cancels
     * back to this object.
     */
    public final Dialog createDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
        default:
            break;

        case 5:
            // The "don't show again" box is hidden when nobody is signed in,
            // because there is no user id to remember.
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.adult_content_confirmation_dialog, null);
            ((CheckBox)dialogView.findViewById(R.id.adult_content_do_not_show_again_checkbox))
                .setVisibility(userAuth != null ? View.VISIBLE : View.GONE);
            dialog = confirmDialog = (new android.app.AlertDialog.Builder(activity)).setView(dialogView)
                .setPositiveButton(R.string.confirm, this).setNegativeButton(R.string.cancel, this).setOnCancelListener(this)
                .create();
            break;

        case 6:
            dialog = underageDialog = (new android.app.AlertDialog.Builder(activity))
                .setMessage(activity.getString(R.string.adult_content_underage)).setNegativeButton(R.string.ok, this)
                .setOnCancelListener(this).create();
            break;
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Cancelling either dialog counts as a refusal.
        listener.onError(null);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
        default:
            break;

        // Only the confirm dialog has a positive button. The underage dialog's only
        // button is negative and ends in onError(null).
        case DialogInterface.BUTTON_POSITIVE:
            if (dialog == confirmDialog)
            {
                if (((CheckBox)confirmDialog.findViewById(R.id.adult_content_do_not_show_again_checkbox)).isChecked())
                {
                    String userId = userAuth.userId;
                    String existing = preferences.getString("adult_content_confirmations", "");
                    // Appends ",<id>", so the first entry leaves a leading empty item, which the
                    // split in onResult tolerates. commit writes synchronously before onConfirmed
                    // is called.
                    preferences.edit().putString("adult_content_confirmations", (new StringBuilder()).append(existing).append(",").append(userId).toString())
                        .commit();
                }
                listener.onConfirmed();
            }
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            listener.onError(null);
            break;
        }
    }
}
