/*
 * bind starts an asynchronous bind with BIND_AUTO_CREATE and returns this connection. When Android
 * connects it, the binder is cast to DownloadService.LocalBinder, so serviceClass must be
 * DownloadService in this process. From then until unbind, the listener gets the manager's events.
 */
package com.norderex.flashback2dot4.core.transfer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A binding to a transfer service in this process. Once connected it subscribes the listener to
 * the service's records and calls its onReady.
 */
public final class TransferServiceBinder implements ServiceConnection {

    private final Context context;
    private final TransferListener listener;
    private TransferManager transferManager;

    private TransferServiceBinder(Context context, TransferListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Returns at once; the listener hears onReady when the service is connected. */
    public static TransferServiceBinder bind(Context context, Class serviceClass, TransferListener listener) {
        TransferServiceBinder binder = new TransferServiceBinder(context, listener);
        context.bindService(new Intent(context, serviceClass), binder, Context.BIND_AUTO_CREATE);
        return binder;
    }

    /** Valid after onReady. */
    public TransferManager getTransferManager() {
        return transferManager;
    }

    public void unbind() {
        if (transferManager != null) {
            // Unsubscribing first stops this listener's events before the connection is released.
            transferManager.removeListener(listener);
            transferManager = null;
        }
        context.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A service that gives no binder is not connected.
        if (service == null) {
            return;
        }
        // Any other binder type throws ClassCastException here.
        transferManager = ((DownloadService.LocalBinder) service).getTransferManager();
        transferManager.addListener(listener);
        listener.onReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // getTransferManager returns null until the service connects again.
        transferManager = null;
    }
}
