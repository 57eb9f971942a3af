/*
 * Checks how ErrorReporter turns failures into user messages, and how it detects an HTTP status. A
 * plain 404 gets the formatted status message. A GData error body with the signup-required code
 * contributes its internal reason. An IOException reads as unable to connect, or as no network
 * once the active network is removed. Any other exception gets the generic message. The network is
 * removed only after the first IOException assertion, so the order of these assertions matters.
 */
package com.norderex.flashback2dot4.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.GDataResponseException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.HttpResponseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void messagesForNetworkStatusServerAndOtherFailures() throws Exception {
        HttpResponseException notFound = new HttpResponseException(404, "Not Found");
        assertEquals(context.getString(R.string.error_http_status, 404),
                ErrorReporter.getMessage(context, notFound));
        byte[] errors = ("<errors xmlns='http://schemas.google.com/g/2005'><error>"
                + "<domain>yt:service</domain><code>youtube_signup_required</code>"
                + "<internalReason>No channel</internalReason></error></errors>").getBytes("UTF-8");
        HttpResponseException gdata = GDataResponseException.fromResponse(401, "No", errors);
        assertTrue(((GDataResponseException) gdata).containsYouTubeSignupRequiredError());
        // For this GData error the message is the internalReason text, not a status message.
        assertEquals("No channel", ErrorReporter.getMessage(context, gdata));
        assertEquals(context.getString(R.string.unable_to_connect),
                ErrorReporter.getMessage(context, new IOException()));
        // With no active network, the same IOException now maps to the no-network message.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.no_network),
                ErrorReporter.getMessage(context, new IOException()));
        assertEquals(context.getString(R.string.error_generic),
                ErrorReporter.getMessage(context, new IllegalStateException()));
    }

    @Test
    public void httpStatusIsFoundInTheCause() {
        // A status inside the ExecutionException's cause is found. A different status, or an
        // exception without a status, gives false.
        assertTrue(ErrorReporter.isHttpError(
                new ExecutionException(new HttpResponseException(401, "")), 401));
        assertFalse(ErrorReporter.isHttpError(new HttpResponseException(401, ""), 403));
        assertFalse(ErrorReporter.isHttpError(new IOException(), 401));
    }
}
