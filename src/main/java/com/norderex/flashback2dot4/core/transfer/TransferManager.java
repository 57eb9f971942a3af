/*
 * Keeps Transfer records keyed by file path and acts as the listener of every Transfer the service
 * starts. Each callback is forwarded to the bound listeners as an onTransfer* event posted to the
 * main looper. The record is looked up on the transfer's thread and handed over as an object, so
 * listeners read its fields as they are at that moment. Completed sizes go into the "transfers"
 * preferences, so the constructor can rebuild COMPLETED records at start.
 */
package com.norderex.flashback2dot4.core.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;

/**
 * The download service's transfer records, keyed by destination path. It hears each of its
 * transfers and tells the bound listeners on the main thread. Completed downloads are remembered
 * in the preferences file "transfers" (path to size), so they are found again after a restart
 * while their file is still whole.
 */
public final class TransferManager implements TransferListener {

    /**
     * Kept in insertion order and guarded by this object's lock; the values are Transfer objects.
     */
    private final Map transfers = new LinkedHashMap();
    /**
     * Copy-on-write, so listeners can be added or removed from any thread, even while an event is
     * being delivered.
     */
    private final Set listeners = new CopyOnWriteArraySet();
    private final SharedPreferences completed;
    private final Handler handler;

    TransferManager(Context context) {
        completed = context.getSharedPreferences("transfers", Context.MODE_PRIVATE);
        handler = new Handler(context.getMainLooper());
        for (Map.Entry<String, ?> entry : completed.getAll().entrySet()) {
            // Only onComplete writes to this file, so every value is a long.
            long size = (Long) entry.getValue();
            // A missing or rewritten file no longer matches its size and gets no record; its entry
            // stays in the preferences.
            if (new File(entry.getKey()).length() == size) {
                // No source or listener: these records only describe files and are never run.
                Transfer transfer = new Transfer(null, entry.getKey(), 0L, size, null, 0, false, false);
                transfer.status = Transfer.Status.COMPLETED;
                transfers.put(entry.getKey(), transfer);
            }
        }
    }

    /** Returns a snapshot: later changes do not show in it. */
    public synchronized Map getTransfers() {
        // The copy is a HashMap, so it does not keep the insertion order.
        return new HashMap(transfers);
    }

    synchronized void add(Transfer transfer) {
        transfers.put(transfer.filePath, transfer);
        // A new download of the same path no longer counts as complete until it finishes again;
        // the new record replaces any old one.
        completed.edit().remove(transfer.filePath).apply();
        post(transfer.filePath, TransferListener::onTransferAdded);
    }

    void addListener(TransferListener listener) {
        listeners.add(listener);
    }

    void removeListener(TransferListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSizeKnown(String path, long size) {
        post(path, TransferListener::onTransferUpdated);
    }

    @Override
    public void onStarted(String path) {
        post(path, TransferListener::onTransferStatusChanged);
    }

    @Override
    public void onProgress(String path, long position) {
        post(path, TransferListener::onTransferProgress);
    }

    @Override
    public void onComplete(String path, Bundle resultData) {
        // Transfer sets totalBytes to its final position before calling this.
        completed.edit().putLong(path, get(path).totalBytes).apply();
        post(path, TransferListener::onTransferStatusChanged);
    }

    @Override
    public void onDownloadError(String path, TransferException exception) {
        post(path, TransferListener::onTransferStatusChanged);
    }

    private synchronized Transfer get(String path) {
        return (Transfer) transfers.get(path);
    }

    private void post(String path, BiConsumer<TransferListener, Transfer> event) {
        // Looked up now, on the calling thread, so the posted lambda holds this record even if the
        // path is replaced before it runs.
        Transfer transfer = get(path);
        handler.post(() -> {
            for (Object listener : listeners) {
                event.accept((TransferListener) listener, transfer);
            }
        });
    }
}
