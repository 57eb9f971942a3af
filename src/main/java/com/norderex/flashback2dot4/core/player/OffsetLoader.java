package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.player.mp4.OffsetParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Thread that loads the byte offset map of the MPEG4 video buffered 
 * by BufferingMediaPlayer.
 */
final class OffsetLoader extends Thread {

    final BufferingMediaPlayer player;

    OffsetLoader(BufferingMediaPlayer parent) {
        this.player = parent;
    }

    @Override
    public final void run() {
        try {
            try (InputStream in = new FileInputStream(player.bufferFilePath)) {
                player.offsetMap.set(OffsetParser.parse(in));
            }
            // The threshold becomes the byte offset of bufferFullMillis into the video.
            // Preparation waits until that much is downloaded.
            player.bufferThreshold.set(player.offsetForPosition(player.bufferFullMillis));
            // Below the threshold, onDownloadProgress sends message 1 later, because the map is
            // now set.
            if (player.downloadedPosition < player.bufferThreshold.get()) {
                L.info("loaded offsets, will prepare at offset " + player.bufferThreshold.get());
            } else {
                L.info();
                player.handler.sendEmptyMessage(1);
            }
        } catch (IOException e) {
            /*
             * Failed to load the offset map, try again later
             * by increasing the buffer threshold.
             */
            player.offsetMap.set(null);
            // The next attempt waits for 256 KiB more data.
            player.bufferThreshold.addAndGet(0x40000L);
            L.log("failed to read offsets, will retry");
        } finally {
            // Cleared in every case so a later progress update can start another attempt.
            player.offsetsLoading.set(false);
        }
    }
}
