/*
 * Maps an exception to one user-facing string by checking, in order, for an HTTP failure, an I/O
 * failure and anything else, looking only at the exception and its direct cause. report logs the
 * exception before showing the text; showError skips the mapping and toasts a known message
 * resource.
 */
package com.norderex.flashback2dot4.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.GDataResponseException;
import com.norderex.flashback2dot4.core.utils.Util;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;

/**
 * Turns a failure into a message for the user and shows it as a toast.
 */
public final class ErrorReporter {

    private ErrorReporter() { }

    /**
     * The server's own words for a GData error, the status for another HTTP error, a network
     * message for other I/O failures, else a generic message.
     */
    public static String getMessage(Context context, Exception e) {
        // HTTP is tested first because HttpResponseException is itself an IOException; in the
        // other order every HTTP error would get the network message.
        HttpResponseException http = httpException(e);
        if (http != null) {
            if (http instanceof GDataResponseException) {
                String serverMessage = ((GDataResponseException) http).getServerMessage();
                if (!TextUtils.isEmpty(serverMessage)) {
                    return serverMessage;
                }
            }
            // A GData error with an empty server message also lands here; a 403, for example, is
            // formatted into error_http_status.
            return context.getString(R.string.error_http_status, http.getStatusCode());
        }
        if (e instanceof IOException || (e != null && e.getCause() instanceof IOException)) {
            // Example: a RuntimeException wrapping a SocketTimeoutException lands here, giving
            // unable_to_connect while a network is up and no_network otherwise.
            return context.getString(Util.isNetworkAvailable(context)
                    ? R.string.unable_to_connect : R.string.no_network);
        }
        // A null exception ends here too.
        return context.getString(R.string.error_generic);
    }

    /** True when e, or its cause, is an HTTP error with this status. */
    public static boolean isHttpError(Exception e, int status) {
        HttpResponseException http = httpException(e);
        // isHttpError(e, 401) is true for a 401 thrown directly or carried as the direct cause.
        return http != null && http.getStatusCode() == status;
    }

    public static void report(Context context, Exception e) {
        L.warn("reporting", e);
        Util.showTextToast(context, getMessage(context, e), Toast.LENGTH_LONG);
    }

    public static void showException(Context context, Exception e) {
        report(context, e);
    }

    public static void showError(Context context, int messageId) {
        Util.showToast(context, messageId, Toast.LENGTH_LONG);
    }

    private static HttpResponseException httpException(Exception e) {
        if (e instanceof HttpResponseException) {
            return (HttpResponseException) e;
        }
        if (e != null && e.getCause() instanceof HttpResponseException) {
            return (HttpResponseException) e.getCause();
        }
        return null;
    }
}
