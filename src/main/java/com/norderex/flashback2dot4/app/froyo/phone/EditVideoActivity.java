/*
 * Loads one video by id with the signed-in user's auth, fills an edit form from it, and sends the
 * edited fields back to the video's edit URI. Control runs onCreate, then requestAuth, then
 * onAuth, which stores the auth and requests the video. The first onResult fills the form, enables
 * save and asks for the thumbnail. A save click reaches saveVideo, and the second onResult shows a
 * toast and closes. The field video is the state flag: null means the load answer is still due,
 * and non-null means any later result is the save answer.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.ui.PrivacySpinner;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Edits the title, description, tags and privacy of one of the user's uploads. The video is
 * loaded with the owner's auth, so it carries the edit link that the save is sent to.
 */
public class EditVideoActivity extends YouTubeActivity implements AuthListener, AsyncCallback {
  /**
   * Key written by createIntent and read back in onAuth to choose which video to fetch.
   */
  private static final String EXTRA_VIDEO_ID = "video_id";
  private UserAuthorizer userAuthorizer;
  private GDataClient gdataClient;
  private ImageClient imageLoader;
  /**
   * Set in onAuth and reused by saveVideo for the update request, so a save needs onAuth to have
   * run first.
   */
  private UserAuth userAuth;
  /**
   * Null until the first onResult; onResult tests it to tell the load answer from the save answer.
   */
  private Video video;
  private EditText titleView;
  private EditText descriptionView;
  private EditText tagsView;
  private PrivacySpinner privacySpinner;
  /**
   * Receives the thumbnail requested in onResult once the video has loaded.
   */
  ImageView thumbnailView;

  public static Intent createIntent(Context context, Video video) {
    // Only the id goes into the intent; the video itself is fetched again after auth.
    return new Intent(context, EditVideoActivity.class).putExtra(EXTRA_VIDEO_ID, video.id);
  }

  @Override
  protected final void initApplication(YouTubeApplication application) {
    // The superclass runs first, then the three services are taken from the application before
    // onCreate uses them.
    super.initApplication(application);
    userAuthorizer = application.getUserAuthorizer();
    gdataClient = application.getGDataClient();
    imageLoader = application.getImageClient();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_video_activity);
    thumbnailView = findViewById(R.id.thumbnail);
    titleView = findViewById(R.id.title);
    descriptionView = findViewById(R.id.description);
    tagsView = findViewById(R.id.tags);
    privacySpinner = findViewById(R.id.privacy);
    // The save button is enabled in onResult once the video has loaded, so saveVideo can read
    // video.editUri and userAuth.
    findViewById(R.id.save).setOnClickListener(new EditVideoClickListener(this));
    // Auth is requested last, after every view is bound, because the answer leads to onResult
    // filling those views.
    userAuthorizer.requestAuth(this, this);
  }

  @Override
  public final void onAuth(UserAuth auth) {
    userAuth = auth;
    // The request is built from the intent's id and wrapped with the auth; its answer arrives in
    // onResult or onError(Object, Exception).
    gdataClient.requestVideo(GDataRequest.withUserAuth(auth,
        GDataRequests.videoRequest(getIntent().getStringExtra(EXTRA_VIDEO_ID))),
        new UiThreadCallback(this, this));
  }

  @Override
  public final void onNoAuth() {
    // With no signed-in user there is nothing to edit, so the screen closes without loading.
    finish();
  }

  @Override
  public final void onError(Exception e) {
    // An auth failure is reported and closes the screen, unlike a failed request, which is only
    // shown.
    ErrorReporter.report(this, e);
    finish();
  }

  void saveVideo() {
    // All four fields are read from the form at click time; tags go as one string, and the request
    // targets the loaded video's editUri.
    gdataClient.execute(GDataRequests.updateVideoRequest(video.editUri,
        titleView.getText().toString(), descriptionView.getText().toString(),
        tagsView.getText().toString(), privacySpinner.getPrivacy(), userAuth),
        new UiThreadCallback(this, this));
  }

  /**
   * The first answer is the loaded video, which fills the form; a later one is the saved video.
   */
  @Override
  public final void onResult(Object request, Object result) {
    // A non-null video means this answer is the save result, so the form is not filled again.
    if (video != null) {
      Util.showToast(this, R.string.edit_video_done, Toast.LENGTH_LONG);
      finish();
      return;
    }
    // The load result is cast to Video; from here on video stays set and marks later answers as
    // saves.
    video = (Video) result;
    titleView.setText(video.title);
    descriptionView.setText(video.description);
    tagsView.setText(video.tags);
    privacySpinner.setPrivacy(video.privacy);
    findViewById(R.id.save).setEnabled(true);
    imageLoader.requestThumbnail(video.thumbnailUri,
        new UiThreadCallback(this, new EditVideoThumbnailCallback(this)));
  }

  @Override
  public final void onError(Object request, Exception e) {
    // A failed load or save is shown, but the screen stays open.
    ErrorReporter.showException(this, e);
  }

  @Override
  protected final Dialog createDialog(int id) {
    // Only dialog id 7 is built here, from the authorizer; any other id gives null.
    return id == 7 ? userAuthorizer.createAccountDialog(this) : null;
  }
}
