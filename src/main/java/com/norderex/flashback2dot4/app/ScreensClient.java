/*
 * Runs pairing and screen loading on the shared RemoteServer, synchronously on the caller's
 * thread. Each outcome is reported through an AsyncCallback before the method returns.
 */
package com.norderex.flashback2dot4.app;

import com.google.android.ytremote.RemoteServer;
import com.google.android.ytremote.model.PairingCode;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

import java.io.IOException;

/**
 * Pairs new screens and loads the paired ones. The request passed back to callbacks is the
 * pairing code, or null for the screen list.
 */
public final class ScreensClient {

    private final RemoteServer server;

    public ScreensClient(RemoteServer server) {
        this.server = server;
    }

    /**
     * The result is the new ScreenInfo. A refused code is an error.
     */
    public void pair(String screenName, PairingCode code, AsyncCallback callback) {
        try {
            // The pairing code doubles as the request key, so a caller running several pairings
            // can tell their results and errors apart.
            callback.onResult(code, server.pair(screenName, code));
        } catch (IOException e) {
            callback.onError(code, e);
        }
    }

    /**
     * The result is a List of ScreenInfo.
     */
    public void loadScreens(AsyncCallback callback) {
        // null is the request key for the screen list.
        callback.onResult(null, server.getScreens());
    }
}
