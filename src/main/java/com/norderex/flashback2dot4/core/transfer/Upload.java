/*
 * run fetches an auth token for the account, opens a POST to the uploads feed and streams a
 * two-part body: the Atom entry built by entry, then the content resolver's bytes for the video
 * Uri, then the closing boundary. A 2xx answer is decoded with VideoParser and its id is passed to
 * onComplete. cancel may come from any thread: it sets the flag, which run checks before sending
 * and before each buffer, and disconnects the open connection to unblock a pending write or read.
 * Every failure is wrapped in a TransferException.
 */
package com.norderex.flashback2dot4.core.transfer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.converter.http.VideoParser;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.model.Video.Privacy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a video to the account's uploads feed: one multipart/related POST of the Atom entry
 * (title, description, privacy) and the video's bytes, sent in chunks. Reports by the video's Uri
 * string: onStarted, onProgress (bytes sent), then onComplete with the new video's "video_id", or
 * onDownloadError. After cancel() the connection is dropped and nothing more is reported.
 */
public final class Upload implements Runnable {

    private static final String BOUNDARY = "upload-part-boundary";

    private final Context context;
    private final Uri video;
    private final String title;
    private final String description;
    private final Privacy privacy;
    private final String account;
    private final TransferListener listener;
    private volatile boolean canceled;
    /**
     * Volatile so that cancel, on another thread, sees the connection run has opened.
     */
    private volatile HttpURLConnection connection;

    public Upload(Context context, Uri video, String title, String description, Privacy privacy, String account, TransferListener listener) {
        this.context = context;
        this.video = video;
        this.title = title;
        this.description = description;
        this.privacy = privacy;
        this.account = account;
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    @Override
    public void run() {
        String path = video.toString();
        try {
            // Blocks until the token arrives, so run must not be on the main thread; false asks
            // for no notification if authentication fails.
            String token = AccountManager.get(context).blockingGetAuthToken(new Account(account, "com.google"),
                    UserAuth.AuthMethod.CLIENTLOGIN.authTokenType, false);
            if (token == null) {
                // Without a token no retry can help, so this failure is fatal.
                throw new TransferException(new IOException("no token for " + account), true);
            }
            connection = (HttpURLConnection) new URL(GDataRequests.getBaseUri() + "users/default/uploads").openConnection();
            // Covers a cancel that ran before connection was set and so had nothing to disconnect.
            if (canceled) {
                return;
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("GData-Version", "2");
            connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
            connection.setRequestProperty("Slug", video.getLastPathSegment());
            connection.setRequestProperty("Content-Type", "multipart/related; boundary=\"" + BOUNDARY + "\"");
            connection.setDoOutput(true);
            // Chunked streaming sends the body as it is written, without buffering the whole video
            // or needing its length first.
            connection.setChunkedStreamingMode(65536);
            listener.onStarted(path);
            try (OutputStream out = connection.getOutputStream(); InputStream in = context.getContentResolver().openInputStream(video)) {
                // The Atom part comes first, followed by the header of the video part; the video
                // bytes follow with no length given.
                out.write(("--" + BOUNDARY + "\r\nContent-Type: application/atom+xml; charset=UTF-8\r\n\r\n" + entry()
                        + "\r\n--" + BOUNDARY + "\r\nContent-Type: video/*\r\n\r\n").getBytes("UTF-8"));
                byte[] buffer = new byte[65536];
                long sent = 0;
                for (int n; !canceled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // sent counts video bytes only, not the multipart headers: two full reads
                    // report 65536, then 131072.
                    listener.onProgress(path, sent);
                }
                if (canceled) {
                    // Returning leaves the body without its closing boundary; finally drops the
                    // connection.
                    return;
                }
                // The trailing "--" after the boundary marks the last part.
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                // Any code under 500 that is not 2xx, including 3xx, counts as fatal; 5xx codes do
                // not.
                throw new TransferException(new IOException("HTTP " + code), code < 500);
            }
            try (InputStream in = connection.getInputStream()) {
                Video uploaded = (Video) new VideoParser(new XmlParser()).decode(in.readAllBytes());
                Bundle result = new Bundle();
                result.putString("video_id", uploaded.id);
                listener.onComplete(path, result);
            }
        } catch (TransferException e) {
            fail(path, e);
        } catch (Exception e) {
            // Everything else, such as I/O, parsing or account failures, is reported as retryable.
            fail(path, new TransferException(e, false));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(String path, TransferException e) {
        if (!canceled) {
            listener.onDownloadError(path, e);
        }
    }

    private String entry() {
        // PRIVATE adds yt:private inside media:group, and UNLISTED adds an access control that
        // denies listing after it; other privacy values add neither.
        return "<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\"><media:group><media:title type=\"plain\">"
                + escape(title) + "</media:title><media:description type=\"plain\">" + escape(description)
                + "</media:description>" + (privacy == Privacy.PRIVATE ? "<yt:private/>" : "") + "</media:group>"
                + (privacy == Privacy.UNLISTED ? "<yt:accessControl action=\"list\" permission=\"denied\"/>" : "")
                + "</entry>";
    }

    private static String escape(String text) {
        // & is replaced first, so the & of the entities added afterwards is not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
