/*
 * Queues uploads on one background thread and reports how each one ends. Uploader builds either a
 * start intent (video uri, title, description, privacy, account) or a cancel intent.
 * onStartCommand turns a start into an Upload, with this service as its TransferListener, and
 * queues it; a cancel goes to the latest Upload. The Upload then calls onComplete or
 * onDownloadError. Both end in finished's broadcast, but only onComplete posts a notification.
 */
package com.norderex.flashback2dot4.core.transfer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs uploads one at a time in the background. When one ends it broadcasts "upload_finished" to
 * its own package (extra "video_id", null on failure); a finished upload also posts a
 * notification that opens the new video in the watch screen.
 */
public final class UploadService extends Service implements TransferListener {

    public static final String ACTION_FINISHED = "com.norderex.flashback2dot4.upload_finished";
    private static final String ACTION_CANCEL = "com.norderex.flashback2dot4.upload_cancel";

    /**
     * There is one thread, so queued uploads run strictly one after another in the order they were
     * started; shutdownNow in onDestroy interrupts the running one and drops the queued ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Upload current;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // Only the most recently started Upload is cancelled, even if it is still queued
            // behind earlier ones that keep running; if none was started since the service was
            // created, there is nothing to cancel.
            if (current != null) {
                current.cancel();
            }
        } else {
            // Each start replaces current; the extras are the ones Uploader.startUpload puts, and
            // this service is the listener that hears the outcome.
            current = new Upload(this, intent.getData(), intent.getStringExtra("title"),
                    intent.getStringExtra("description"), (Video.Privacy) intent.getSerializableExtra("privacy"),
                    intent.getStringExtra("account"), this);
            executor.execute(current);
        }
        // With START_NOT_STICKY the system does not restart a killed service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onComplete(String path, Bundle resultData) {
        // The id goes into the intent's data as well, so the watch intents of two finished uploads
        // differ in data and get separate PendingIntents even though both use request code 0.
        String videoId = resultData.getString("video_id");
        // The watch screen is named the way C2dmBroadcastReceiver names its service.
        Intent watch = new Intent().setClassName(this, getPackageName() + ".froyo.phone.WatchActivity")
                .setData(Uri.parse("upload:" + videoId))
                .putExtra("video_id", videoId)
                .putExtra("uploader_notification", true);
        // The notification id is the path's hash, so a second upload of the same file replaces the
        // earlier notification; auto-cancel removes it once tapped.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.upload_done))
                .setContentIntent(PendingIntent.getActivity(this, 0, watch, 0))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(path.hashCode(), notification);
        finished(videoId);
    }

    @Override
    public void onDownloadError(String path, TransferException exception) {
        // A failure posts no notification and broadcasts a null video_id.
        finished(null);
    }

    private void finished(String videoId) {
        sendBroadcast(new Intent(ACTION_FINISHED).setPackage(getPackageName()).putExtra("video_id", videoId));
    }

    /** Starts and cancels uploads of this service. */
    public static final class Uploader {
        private final Context context;
        /**
         * Applies to every later startUpload until it is set again.
         */
        private Video.Privacy privacy = Video.Privacy.PUBLIC;

        public Uploader(Context context) {
            this.context = context;
        }

        public void startUpload(Uri video, String title, String description, String account) {
            context.startService(new Intent(context, UploadService.class).setData(video)
                    .putExtra("title", title).putExtra("description", description).putExtra("privacy", privacy)
                    .putExtra("account", account));
        }

        /** The privacy of the uploads started from then on. */
        public void setPrivacy(Video.Privacy privacy) {
            this.privacy = privacy;
        }

        public void cancel() {
            // This is a start with the cancel action; if the service was not running, it is
            // created only to find no current upload.
            context.startService(new Intent(context, UploadService.class).setAction(ACTION_CANCEL));
        }
    }
}
