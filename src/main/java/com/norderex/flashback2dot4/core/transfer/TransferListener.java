/*
 * A callback set shared by transfers and the transfer manager; every method defaults to doing
 * nothing, so an implementation overrides only the events it needs.
 */
package com.norderex.flashback2dot4.core.transfer;

import android.os.Bundle;

/**
 * Hears about transfers in one of two ways, each listener overriding the set it needs. A Transfer
 * reports on its own thread by destination path (onSizeKnown, onStarted, onProgress, onComplete,
 * onDownloadError). A listener bound through {@link TransferServiceBinder} hears about the
 * service's records on the main thread (onReady, then onTransfer*).
 */
public interface TransferListener {

    default void onReady() {}

    default void onTransferAdded(Transfer transfer) {}

    default void onTransferProgress(Transfer transfer) {}

    default void onTransferStatusChanged(Transfer transfer) {}

    default void onTransferRemoved(Transfer transfer) {}

    /**
     * TransferManager sends this when a transfer's size becomes known.
     */
    default void onTransferUpdated(Transfer transfer) {}

    /** Called once, before onStarted, when the server tells the whole file's size. */
    default void onSizeKnown(String path, long size) {}

    default void onStarted(String path) {}

    /** position is the absolute index of the last byte written so far. */
    default void onProgress(String path, long position) {}

    default void onComplete(String path, Bundle resultData) {}

    default void onDownloadError(String path, TransferException exception) {}
}
