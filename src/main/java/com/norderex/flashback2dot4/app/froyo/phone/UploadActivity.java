/*
 * Uploads a shared video. onCreate reads the EXTRA_STREAM Uri, wires the form, starts the
 * thumbnail load when the Uri has a MediaStore id, shows the policy dialog on first use and
 * requests auth. onAuth records the account and asks for the user's profile. Any change to the
 * account, the policy answer, the details toggle or the upload state goes through refreshLayout,
 * which recomputes visibility and enabled states. While an upload runs, finishedReceiver listens
 * for UploadService's finished broadcast and either closes the screen or restores the form.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ui.PrivacySpinner;
import com.norderex.flashback2dot4.app.ui.UploadPolicyDialog;
import com.norderex.flashback2dot4.core.BaseApplication;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.di.GDataClientProvider;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.transfer.UploadService;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * The upload screen for a video sent to this app (ACTION_SEND with EXTRA_STREAM): its thumbnail,
 * the signed-in account, a title, a description and a privacy. The upload runs in UploadService; this screen
 * stays until it ends, and back asks whether to cancel it. The first visit asks the upload policy.
 */
public class UploadActivity extends Activity implements AuthListener {

    private static final int DIALOG_UPLOAD_POLICY = 1;
    private static final int DIALOG_CANCEL_UPLOAD = 2;

    Resources resources;
    ContentResolver contentResolver;
    Uri videoUri;
    /** The MediaStore id of the video, or null when its Uri has none. */
    Long videoId;
    /**
     * Carries the privacy chosen in the spinner. cancelUpload cancels through it.
     */
    UploadService.Uploader uploader;
    /**
     * Null until onAuth. While it is null, refreshLayout keeps the upload button disabled.
     */
    String uploadAccount;
    String username;
    /**
     * Toggled by the details button. When false, the description field is hidden.
     */
    boolean detailsShown;
    Button uploadButton;
    TextView authorView;
    ImageView thumbnailView;
    Bitmap thumbnailBitmap;
    private TextView accountView;
    private TextView titleView;
    private TextView descriptionView;
    private View progressView;
    private PrivacySpinner privacySpinner;
    private boolean uploadInProgress;
    private SharedPreferences prefs;
    private UploadPolicyDialog policyDialog;
    /**
     * Registered only while uploadInProgress is true. setUploadInProgress and onDestroy keep the
     * registration and the flag in step, so the receiver is never registered twice or unregistered
     * when not registered.
     */
    private final BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A video_id extra marks success and closes the screen. Without it the upload failed,
            // so the button label is restored and the form is unlocked for another try.
            if (intent.getStringExtra("video_id") != null) {
                Util.showToast(UploadActivity.this, R.string.upload_done, Toast.LENGTH_SHORT);
                finish();
            } else {
                Util.showToast(UploadActivity.this, R.string.upload_failed, Toast.LENGTH_LONG);
                uploadButton.setText(R.string.upload_button);
                setUploadInProgress(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // Without a stream there is nothing to upload. return skips the rest of onCreate, which
        // would use the missing Uri and views.
        if (videoUri == null) {
            finish();
            return;
        }
        setContentView(R.layout.upload_activity);
        resources = getResources();
        contentResolver = getContentResolver();
        // Created before the listeners below, which use it when the privacy changes.
        uploader = new UploadService.Uploader(this);
        thumbnailView = findViewById(R.id.thumbnail);
        authorView = findViewById(R.id.author);
        accountView = findViewById(R.id.account);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        progressView = findViewById(R.id.progress);
        privacySpinner = findViewById(R.id.privacy);
        privacySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                uploader.setPrivacy(privacySpinner.getPrivacy());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        uploadButton = findViewById(R.id.upload_button);
        uploadButton.setOnClickListener(new UploadClickListener(this));
        findViewById(R.id.details_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDetailsShown(!detailsShown);
                refreshLayout();
            }
        });

        try {
            // parseId reads the Uri's last segment as a number; for example, a last segment of 42
            // gives 42. A non-numeric or missing segment throws, and then no thumbnail is loaded.
            videoId = ContentUris.parseId(videoUri);
            new ThumbnailLoadTask(this).execute();
        } catch (RuntimeException e) {
            videoId = null;
        }

        BaseApplication application = (BaseApplication) getApplication();
        prefs = application.getPreferences();
        policyDialog = new UploadPolicyDialog(this, prefs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Answering the policy can change wasShown and the network check, so the button
                // state is recomputed.
                refreshLayout();
            }
        });
        // Asked only until it has been answered once, as recorded in prefs. Until then,
        // refreshLayout keeps upload disabled.
        if (!UploadPolicyDialog.wasShown(prefs)) {
            showDialog(DIALOG_UPLOAD_POLICY);
        }
        // Runs before auth, so the button starts disabled while uploadAccount is null.
        refreshLayout();
        application.getUserAuthorizer().requestAuth(this, this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver if the screen goes away mid-upload, so the activity does not
        // leak it.
        if (uploadInProgress) {
            unregisterReceiver(finishedReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onAuth(UserAuth auth) {
        uploadAccount = auth.account;
        accountView.setText(getString(R.string.upload_account, auth.account));
        ((GDataClientProvider) getApplication()).getGDataClient().requestUserProfile(
                GDataRequests.myProfileRequest(auth), new UiThreadCallback(this, new UploadProfileCallback(this)));
        // Now that uploadAccount is set, the upload button may become enabled.
        refreshLayout();
    }

    /** Uploads need an account. */
    @Override
    public void onNoAuth() {
        finish();
    }

    @Override
    public void onError(Exception e) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (uploadInProgress) {
            showDialog(DIALOG_CANCEL_UPLOAD);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_UPLOAD_POLICY) {
            return policyDialog.create();
        }
        // Every id other than the policy dialog gets the cancel question.
        return new AlertDialog.Builder(this)
                .setMessage(R.string.upload_cancel_question)
                .setPositiveButton(R.string.upload_cancel, new UploadDialogClickListener(this))
                .create();
    }

    void setDetailsShown(boolean shown) {
        detailsShown = shown;
    }

    void setUploadInProgress(boolean inProgress) {
        // Only a real change of state registers or unregisters the receiver, so repeated calls
        // with the same value do nothing beyond a refresh.
        if (inProgress && !uploadInProgress) {
            registerReceiver(finishedReceiver, new IntentFilter(UploadService.ACTION_FINISHED));
        } else if (!inProgress && uploadInProgress) {
            unregisterReceiver(finishedReceiver);
        }
        uploadInProgress = inProgress;
        refreshLayout();
    }

    /** Uploads start only with an account, an answered policy that allows the current network. */
    void refreshLayout() {
        descriptionView.setVisibility(detailsShown ? View.VISIBLE : View.GONE);
        progressView.setVisibility(uploadInProgress ? View.VISIBLE : View.GONE);
        titleView.setEnabled(!uploadInProgress);
        descriptionView.setEnabled(!uploadInProgress);
        privacySpinner.setEnabled(!uploadInProgress);
        uploadButton.setEnabled(!uploadInProgress && uploadAccount != null
                && UploadPolicyDialog.wasShown(prefs) && policyDialog.validateWifiNetwork(false));
    }

    void cancelUpload() {
        // finish follows cancel so the screen closes right away, without waiting for the finished
        // broadcast.
        uploader.cancel();
        finish();
    }

    /** The file name stands in for an empty title. */
    String getUploadTitle() {
        String title = titleView.getText().toString().trim();
        // For example, a blank title for a Uri whose last segment is 42 uploads with the title 42.
        return TextUtils.isEmpty(title) ? videoUri.getLastPathSegment() : title;
    }

    String getUploadDescription() {
        return descriptionView.getText().toString().trim();
    }
}
