/*
 * run does the whole download on the calling thread. It opens the connection, maps HTTP errors to
 * TransferException, learns where to write and the total size, then copies the body in chunks into
 * a RandomAccessFile, updating status and telling the listener at each step. cancel only sets
 * flags; run checks them between steps and before each chunk, and fail stays quiet once the
 * transfer is canceled. Every failure ends in onDownloadError with a TransferException, and HTTP
 * 4xx ones are fatal.
 */
package com.norderex.flashback2dot4.core.transfer;

import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads sourceUrl over HTTP into filePath, starting at offset and writing each byte at its own
 * position, so a file can be filled from several offsets. Runs on the thread that calls run();
 * reports to its listener in chunks of chunkSize bytes. After cancel() it reports nothing more.
 */
public final class Transfer implements Runnable {

    public enum Status { PENDING, RUNNING, COMPLETED, FAILED, CANCELED }

    public final String sourceUrl;
    public final String filePath;
    /** The whole file's size, 0 while unknown. */
    public volatile long totalBytes;
    /**
     * Written by run's thread and by cancel and read by other threads, hence volatile.
     */
    public volatile Status status = Status.PENDING;
    private final long offset;
    private final TransferListener listener;
    private final int chunkSize;
    private final boolean ranged;
    private final boolean createDirs;
    private volatile boolean canceled;

    /**
     * @param ranged asks the server for the bytes from offset on with a Range header
     * @param createDirs creates the file's missing parent directories
     */
    public Transfer(String sourceUrl, String filePath, long offset, long totalBytes, TransferListener listener, int chunkSize, boolean ranged, boolean createDirs) {
        this.sourceUrl = sourceUrl;
        this.filePath = filePath;
        this.offset = offset;
        this.totalBytes = totalBytes;
        this.listener = listener;
        this.chunkSize = chunkSize;
        this.ranged = ranged;
        this.createDirs = createDirs;
    }

    public void cancel() {
        canceled = true;
        status = Status.CANCELED;
    }

    @Override
    public void run() {
        // Canceled before it started, such as while still queued, so nothing is opened or
        // reported.
        if (canceled) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(sourceUrl).openConnection();
            if (ranged && offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                // 4xx answers are fatal; 5xx answers are not.
                throw new TransferException(new IOException("HTTP " + code), code < 500);
            }
            // A server that ignores the range sends the whole file, which is then written from 0.
            long position = code == HttpURLConnection.HTTP_PARTIAL ? offset : 0L;
            long length = connection.getContentLengthLong();
            if (length >= 0 && !canceled) {
                // Example: a 206 answer from offset 1000 with 500 bytes of content gives a total
                // of 1500; an unknown length (-1) leaves the total as it was.
                totalBytes = position + length;
                listener.onSizeKnown(filePath, totalBytes);
            }
            File file = new File(filePath);
            if (createDirs && file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (canceled) {
                return;
            }
            status = Status.RUNNING;
            listener.onStarted(filePath);
            // "rw" creates the file when it is missing and does not truncate it, so bytes outside
            // the written range stay.
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.seek(position);
                byte[] buffer = new byte[chunkSize];
                int count;
                // readNBytes blocks until the buffer is full or the stream ends, so every chunk
                // but the last is chunkSize bytes.
                while (!canceled && (count = in.readNBytes(buffer, 0, chunkSize)) > 0) {
                    out.write(buffer, 0, count);
                    position += count;
                    // Example: writing 128 bytes from position 1000 moves position to 1128 and
                    // reports 1127, the last byte written.
                    listener.onProgress(filePath, position - 1);
                }
            }
            if (!canceled) {
                // The final position is the end of the written range.
                totalBytes = position;
                status = Status.COMPLETED;
                listener.onComplete(filePath, Bundle.EMPTY);
            }
        } catch (IOException e) {
            // Network and file errors, including a failure to get the response code, count as
            // retryable.
            fail(new TransferException(e, false));
        } catch (TransferException e) {
            fail(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(TransferException e) {
        if (!canceled) {
            status = Status.FAILED;
            listener.onDownloadError(filePath, e);
        }
    }
}
