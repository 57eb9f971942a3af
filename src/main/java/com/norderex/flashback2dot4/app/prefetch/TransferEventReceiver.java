/*
 * Listens for the broadcast that says the transfer service is active and asks the owning
 * DownloadPrefetchStore to bind, so the store can attach to a download service that starts after
 * it.
 */
package com.norderex.flashback2dot4.app.prefetch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norderex.flashback2dot4.core.L;

/**
 * Broadcast receiver that receives transfer events and binds the
 * {@link DownloadPrefetchStore} when the transfer service becomes active.
 */
final class TransferEventReceiver extends BroadcastReceiver {

    private final String packageName;
    final DownloadPrefetchStore store;

    TransferEventReceiver(DownloadPrefetchStore store) {
        this.packageName = store.appContext.getPackageName();
        this.store = store;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norderex.flashback2dot4.transfer_service_active");
        // Registered on the application context, which is the same context
        // DownloadPrefetchStore.stop uses to unregister it.
        store.appContext.registerReceiver(this, filter);
    }

    // Event handling

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast is ignored unless its intent has this app's package set explicitly.
        if (packageName.equals(intent.getPackage())) {
            L.debug("Received " + intent.getAction());
            if ("com.norderex.flashback2dot4.transfer_service_active".equals(intent.getAction())) {
                store.bindService();
            }
        }
    }
}
