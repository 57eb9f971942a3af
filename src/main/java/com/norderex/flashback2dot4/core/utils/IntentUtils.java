/*
 * Builds and starts intents for links, sharing, flagging, rentals and uploads. Links go through
 * openUri, which adds the new-task flag outside an activity and logs when no app handles the link.
 * For uploads, startUpload or startVideoCapture runs first; the caller's onActivityResult then
 * passes the answer to handleActivityResult, which forwards the video to this package as
 * ACTION_SEND. The rentals link is derived from the base uri of GDataRequests.
 */
package com.norderex.flashback2dot4.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.Video;

/**
 * Intents to other apps and back: links, sharing, flagging, rentals, and choosing or recording a
 * video to upload.
 */
public final class IntentUtils {

    /**
     * These are the request codes handleActivityResult recognises; the forwarded upload uses 0, so
     * its answer is not one of them.
     */
    private static final int REQUEST_PICK_VIDEO = 1001;
    private static final int REQUEST_CAPTURE_VIDEO = 1002;

    private IntentUtils() { }

    /**
     * A watch link (.../watch?v=ID), with its playlist and position when it carries list and
     * index; null for any other link.
     */
    public static ParsedUri parse(Uri uri) {
        // The path must be exactly /watch; any other link, or one missing v, gives null.
        if (uri == null || !"/watch".equals(uri.getPath())) {
            return null;
        }
        String videoId = uri.getQueryParameter("v");
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        String listId = uri.getQueryParameter("list");
        // For example, query v=abc&list=L1&index=3 gives ParsedUri(abc, L1, 3); with no list, the
        // playlist is null.
        int index = Util.parseInt(uri.getQueryParameter("index"), 0);
        return new ParsedUri(videoId, TextUtils.isEmpty(listId) ? null : listId, index);
    }

    public static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.warn("no activity for " + uri, e);
        }
    }

    public static void openUrl(Context context, String url) {
        openUri(context, Uri.parse(url));
    }

    public static void shareVideo(Activity activity, Video video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, video.title);
        // String.valueOf turns a null watchUri into the text null instead of failing.
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(video.watchUri));
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.share_video)));
    }

    /** Videos are flagged on their report page, on the site of their watch link, in the browser. */
    public static void flagVideo(Activity activity, Video video) {
        // Keeps the scheme and host of the watch link and replaces the path with report and the
        // query with v=id, so a query of v=abc&list=L1 becomes just v=abc.
        openUri(activity, video.watchUri.buildUpon().path("report").clearQuery()
                .appendQueryParameter("v", video.id).build());
    }

    /** Whether the device has an app that shows the rentals page. */
    public static boolean isSupported(Context context) {
        // resolveActivity gives null when no installed app handles the view intent.
        return new Intent(Intent.ACTION_VIEW, rentalsUri())
                .resolveActivity(context.getPackageManager()) != null;
    }

    public static void openRentals(Activity activity, String account) {
        Intent intent = new Intent(Intent.ACTION_VIEW, rentalsUri());
        intent.putExtra("authAccount", account);
        // No ActivityNotFoundException is caught here; isSupported tells beforehand whether a
        // handler exists.
        activity.startActivity(intent);
    }

    public static void showUnsupported(Activity activity) {
        Util.showToast(activity, R.string.rentals_unsupported, Toast.LENGTH_LONG);
    }

    /** Lets the user choose a video; handleActivityResult then hands it to the uploader. */
    public static void startUpload(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startForResult(activity, intent, REQUEST_PICK_VIDEO);
    }

    /** Records a video; handleActivityResult then hands it to the uploader. */
    public static void startVideoCapture(Activity activity) {
        startForResult(activity, new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                REQUEST_CAPTURE_VIDEO);
    }

    /**
     * Handles the answer to startUpload and startVideoCapture: a chosen or recorded video is sent
     * to this app's upload screen. Returns false for other requests and for cancelled ones.
     */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        if (requestCode != REQUEST_PICK_VIDEO && requestCode != REQUEST_CAPTURE_VIDEO) {
            return false;
        }
        // A cancelled pick or capture, or one that returned no uri, forwards nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        Intent upload = new Intent(Intent.ACTION_SEND);
        upload.setType("video/*");
        upload.putExtra(Intent.EXTRA_STREAM, data.getData());
        // setPackage limits the send to this app, so its own upload screen receives the video.
        upload.setPackage(activity.getPackageName());
        startForResult(activity, upload, 0);
        // Returns true once the video is forwarded, even if startForResult found no screen and
        // only logged it.
        return true;
    }

    /** The rentals page of the web site whose API the app reads (gdata.host gives www.host). */
    private static Uri rentalsUri() {
        Uri base = GDataRequests.getBaseUri();
        String host = base.getHost().startsWith("gdata.")
                ? "www." + base.getHost().substring("gdata.".length()) : base.getHost();
        // getPort is -1 when the base uri has no port, and then no port is appended.
        String authority = base.getPort() == -1 ? host : host + ":" + base.getPort();
        return new Uri.Builder().scheme(base.getScheme()).encodedAuthority(authority)
                .path("my_rentals").build();
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            L.warn("no activity for " + intent, e);
        }
    }
}
