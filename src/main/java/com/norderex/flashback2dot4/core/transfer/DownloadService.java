/*
 * Android service that owns one TransferManager and a single-thread executor. Each start intent
 * with data becomes a Transfer whose listener is the manager; it is recorded, then queued, so
 * downloads run in arrival order on one background thread. Bound clients in the same process reach
 * the manager through LocalBinder.
 */
package com.norderex.flashback2dot4.core.transfer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download transfers one at a time in the background and keeps their records in a
 * {@link TransferManager}, which bound clients reach through {@link TransferServiceBinder}. A start
 * intent asks for one download: its data is the source URL, its "file_path" extra the destination.
 * On creation the service broadcasts "transfer_service_active" to its own package, so stores that
 * wait for it can bind.
 */
public final class DownloadService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private TransferManager transferManager;

    @Override
    public void onCreate() {
        super.onCreate();
        transferManager = new TransferManager(this);
        sendBroadcast(new Intent("com.norderex.flashback2dot4.transfer_service_active").setPackage(getPackageName()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getData() != null) {
            // Starts at offset 0 with the size unknown and reads in 128 KiB chunks; with offset 0,
            // no Range header is sent.
            Transfer transfer = new Transfer(intent.getDataString(), intent.getStringExtra("file_path"), 0L, 0L, transferManager, 131072, true, true);
            // Recording the transfer before execute means the manager knows its path when the
            // first callback arrives.
            transferManager.add(transfer);
            executor.execute(transfer);
        }
        // If the process is killed, the system does not restart the service, so queued downloads
        // are not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Drops the queued transfers and interrupts the running one's thread.
        executor.shutdownNow();
        super.onDestroy();
    }

    final class LocalBinder extends Binder {
        TransferManager getTransferManager() {
            return transferManager;
        }
    }
}
