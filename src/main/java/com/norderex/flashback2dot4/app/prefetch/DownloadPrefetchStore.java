/*
 * Answers whether a video is available offline by reading the transfer list of the download
 * service. start registers a broadcast receiver and binds the service, and the binder then calls
 * onReady. onReady fetches the transfer map, keyed by destination path, and notifies every
 * listener. When a transfer completes or is removed, the store refetches the map and sends
 * onChanged. Lookups turn a video id into its storage path and count only transfers whose status
 * is COMPLETED. stop unregisters the receiver and unbinds, after which start can run again.
 */
package com.norderex.flashback2dot4.app.prefetch;

import android.content.Context;
import android.net.Uri;

import com.norderex.flashback2dot4.app.storage.StoragePaths;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.transfer.DownloadService;
import com.norderex.flashback2dot4.core.transfer.Transfer;
import com.norderex.flashback2dot4.core.transfer.TransferListener;
import com.norderex.flashback2dot4.core.transfer.TransferManager;
import com.norderex.flashback2dot4.core.transfer.TransferServiceBinder;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A {@link PrefetchStore} implementation that is backed by the download service.
 */
public final class DownloadPrefetchStore implements PrefetchStore, TransferListener {

    final Context appContext;
    private final Set listeners;
    private TransferServiceBinder service;
    private TransferEventReceiver receiver;
    private TransferManager transferManager;
    /**
     * Null until the service reports ready. It is volatile so that threads other than the one
     * running onReady see the newest map reference.
     */
    private volatile Map transfers;

    public DownloadPrefetchStore(Context appContext) {
        this.appContext = Preconditions.checkNotNull(appContext, "context can't be null");
        listeners = new HashSet();
    }

    // PrefetchStore implementation

    @Override
    public void start() {
        // Registered first, once until stop, so that a later service-active broadcast can trigger
        // bindService. That call binds only while no binder is held, so repeats are harmless.
        if (receiver == null) {
            receiver = new TransferEventReceiver(this);
            receiver.register();
        }
        bindService();
    }

    @Override
    public void addListener(PrefetchListener listener) {
        listeners.add(listener);
        // A listener added after the store is ready gets onReady at once, so it never waits for a
        // callback that has already happened.
        if (transfers != null) {
            listener.onReady();
        }
    }

    @Override
    public void removeListener(PrefetchListener listener) {
        listeners.remove(listener);
    }

    void bindService() {
        if (service == null) {
            service = TransferServiceBinder.bind(appContext, DownloadService.class, this);
        }
    }

    @Override
    public StreamChoice getStream(String videoId) {
        // Before the service is ready, every video is treated as not prefetched.
        if (transfers == null) {
            return null;
        }
        String destination = StoragePaths.resolvePath(appContext, videoId);
        Transfer download = (Transfer) transfers.get(destination);
        // A transfer in any status other than COMPLETED is not returned, so a partial file is
        // never handed out as a stream.
        if (download == null || download.status != Transfer.Status.COMPLETED) {
            return null;
        }
        Uri uri = Uri.fromFile(new File(download.filePath));
        // The size comes from the transfer record, while the mime type and quality are not known
        // here and are set to placeholders.
        Stream stream = new Stream.Builder()
                .uri(uri)
                .sizeInBytes(download.totalBytes)
                .mimeType("unknown")
                .quality(Stream.Quality.UNKNOWN)
                .build();
        return new StreamChoice(stream);
    }

    @Override
    public boolean isDownloaded(String videoId) {
        if (transfers == null) {
            return false;
        }
        String destination = StoragePaths.resolvePath(appContext, videoId);
        Transfer transfer = (Transfer) transfers.get(destination);
        return transfer != null && transfer.status == Transfer.Status.COMPLETED;
    }

    // TransferListener implementation

    @Override
    public void onReady() {
        // This relies on bindService having set service, and this callback is the point at which
        // the store becomes ready.
        transferManager = service.getTransferManager();
        transfers = transferManager.getTransfers();
        for (PrefetchListener listener : (Set<PrefetchListener>) listeners) {
            listener.onReady();
        }
    }

    private void reloadTransfers() {
        transfers = transferManager.getTransfers();
        for (PrefetchListener listener : (Set<PrefetchListener>) listeners) {
            listener.onChanged();
        }
    }

    @Override
    public void onTransferAdded(Transfer download) {}

    @Override
    public void onTransferProgress(Transfer download) {}

    @Override
    public void onTransferStatusChanged(Transfer download) {
        // Only a move to COMPLETED changes what getStream and isDownloaded can return, so other
        // status changes cause no reload.
        if (download.status == Transfer.Status.COMPLETED) {
            reloadTransfers();
        }
    }

    @Override
    public void onTransferRemoved(Transfer download) {
        // A removed transfer may have been a completed one, so the map is always refetched.
        reloadTransfers();
    }

    @Override
    public void onTransferUpdated(Transfer download) {
    }

    @Override
    public void stop() {
        // Both fields are reset so that a later start registers and binds again; the last transfer
        // map is left in place.
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (service != null) {
            service.unbind();
            service = null;
        }
    }
}
