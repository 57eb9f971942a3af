/*
 * Deletes one buffer file on its own thread, so deleteTempFile does not wait on the file system.
 * The result of delete is not checked.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.L;

import java.io.File;

/**
 * Thread that deletes temp files created by BufferingMediaPlayer.
 */
final class TempFileDeleter extends Thread {

    final String path;
    final BufferingMediaPlayer player;

    TempFileDeleter(BufferingMediaPlayer parent, String path) {
        this.player = parent;
        this.path = path;
    }

    @Override
    public final void run() {
        File fileToDelete = new File(path);
        fileToDelete.delete();
        L.debug();
    }
}
