/*
 * Covers the upload flow from a captured or picked video through the upload screen and
 * UploadService to the server. capture and pick register the video's bytes with the shadow content
 * resolver and hand a result back to the app. open then builds UploadActivity from the intent that
 * result started and waits for its author text and thumbnail. setUp clears started services so
 * getNextStartedService returns only this test's intents, and stubs the thumbnail bitmap that open
 * waits for.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.ui.PrivacySpinner;
import com.norderex.flashback2dot4.core.async.BlockingCallbackFuture;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.transfer.UploadService;
import com.norderex.flashback2dot4.core.utils.IntentUtils;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    private final YouTubeApplication app = (YouTubeApplication) RuntimeEnvironment.getApplication();
    private GDataServer server;

    @Before
    public void setUp() {
        // Started services are recorded on the shared application, so they are cleared before each
        // test.
        shadowOf(app).clearStartedServices();
        server = HostSetup.startServer();
        HostSetup.signIn("alice@example.com", "alice-token");
        // MediaStore thumbnail requests return this 4 by 3 bitmap, which lets thumbnailBitmap
        // become non-null.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 seconds, idling the main looper on each
     * pass so posted callbacks run; after that the final assertTrue fails the test instead of
     * hanging.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Records a video as the camera does and opens the upload screen the result leads to. */
    private UploadActivity capture(Uri video, InputStream content) throws InterruptedException {
        shadowOf(app.getContentResolver()).registerInputStream(video, content);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The capture request is answered by hand: its request code is read from the shadow and
        // passed with the video uri to handleActivityResult, which must report the result as
        // handled.
        IntentUtils.startVideoCapture(host);
        int requestCode = shadowOf(host).getNextStartedActivityForResult().requestCode;
        assertTrue(IntentUtils.handleActivityResult(host, requestCode, Activity.RESULT_OK, new Intent().setData(video)));
        return open(host);
    }

    /** Picks a video through my channel's upload button and opens the upload screen. */
    private UploadActivity pick(Uri video, InputStream content) throws InterruptedException {
        shadowOf(app.getContentResolver()).registerInputStream(video, content);
        MyChannelActivity channel = Robolectric.buildActivity(MyChannelActivity.class).setup().get();
        channel.findViewById(R.id.upload).performClick();
        // The pick request is awaited rather than read at once; receiveResult then delivers the
        // chosen uri to the channel's result handler.
        await(() -> shadowOf(channel).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(channel).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(channel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        return open(channel);
    }

    private UploadActivity open(Activity host) throws InterruptedException {
        Intent send = shadowOf(host).getNextStartedActivity();
        // resolveActivity confirms that the started intent, however it is addressed, routes to
        // UploadActivity through the manifest.
        assertEquals(UploadActivity.class.getName(), app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        UploadActivity activity = Robolectric.buildActivity(UploadActivity.class, send).setup().get();
        // authorView and thumbnailBitmap fill in asynchronously, so the tests only proceed once
        // both are set.
        await(() -> activity.authorView.length() > 0 && activity.thumbnailBitmap != null);
        return activity;
    }

    @Test
    public void uploadsACapturedOrPickedVideoAsksThePolicyOnceAndCancels() throws Exception {
        UploadActivity activity = capture(Uri.parse("content://media/external/video/media/7"),
                new ByteArrayInputStream(new byte[100000]));
        assertEquals("alice@example.com", activity.uploadAccount);
        assertEquals("By Alice Archer", ((TextView) activity.findViewById(R.id.author)).getText().toString());
        // The first upload shows a policy dialog and keeps the upload button disabled until its
        // positive button is pressed.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.uploadButton.isEnabled());
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.uploadButton.isEnabled());

        ((TextView) activity.findViewById(R.id.title)).setText("Seagulls");
        ((TextView) activity.findViewById(R.id.description)).setText("Seen from the pier");
        ((PrivacySpinner) activity.findViewById(R.id.privacy)).setPrivacy(Video.Privacy.UNLISTED);
        shadowOf(Looper.getMainLooper()).idle();
        activity.uploadButton.performClick();
        // Clicking upload only starts UploadService; the test builds the service and runs it with
        // startId 1, which performs the upload.
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        await(activity::isFinishing);
        Video uploaded = (Video) uploads().entries.get(0);
        assertEquals("Seagulls", uploaded.title);
        assertEquals("Seen from the pier", uploaded.description);
        assertEquals(Video.Privacy.UNLISTED, uploaded.privacy);
        // The first notification's content intent opens the watch screen for the new video's id.
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent watch = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(uploaded.id, watch.getStringExtra("video_id"));

        // The second upload is not asked the policy again; its cancel stops it mid-way.
        ShadowAlertDialog.reset();
        CountDownLatch held = new CountDownLatch(1);
        // Returns zero bytes, but the read after 50000 bytes blocks on the latch, holding the
        // upload mid-way until the test releases it; read returns -1 after 100000 bytes.
        InputStream slow = new InputStream() {
            int sent;

            @Override
            public int read() throws IOException {
                if (sent++ == 50000) {
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                return sent > 100000 ? -1 : 0;
            }
        };
        UploadActivity second = pick(Uri.parse("content://media/external/video/media/8"), slow);
        // The dialog record was reset above, so null shows the policy was not asked again, and the
        // button is enabled at once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(second.uploadButton.isEnabled());
        shadowOf(app).clearStartedServices();
        second.uploadButton.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        UploadService service = Robolectric.buildService(UploadService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // Back asks to cancel; confirming starts the service again, delivered as startId 2 while
        // the first upload is still blocked, and only then is the latch released.
        second.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        held.countDown();
        // The sleep lets the blocked upload react to the cancel; 4 uploads, the 3 the feed starts
        // with plus the first upload, and a single notification show that the second upload did
        // not complete.
        Thread.sleep(500);
        assertTrue(second.isFinishing());
        assertEquals(4, uploads().entries.size());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    private Page uploads() throws Exception {
        // Blocks until the signed-in account's uploads feed answers; the first test reads entry 0
        // of this page as the video it just uploaded.
        BlockingCallbackFuture future = new BlockingCallbackFuture();
        app.getGDataClient().getVideoFeedRequester().execute(GDataRequests.userFeed("alice", "uploads", null), future);
        return (Page) future.get();
    }
}
