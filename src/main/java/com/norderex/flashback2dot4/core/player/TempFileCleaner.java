/*
 * Deletes every file in the JVM temp directory that TempFileFilter accepts. BufferingMediaPlayer
 * starts it once, at minimum priority, when that class loads.
 */
package com.norderex.flashback2dot4.core.player;

import java.io.File;

/**
 * Thread that removes unused temporary files
 */
final class TempFileCleaner extends Thread {

    @Override
    public final void run() {
        File tempDirectory = new File(System.getProperty("java.io.tmpdir"));
        String[] tempFiles = tempDirectory.list(new TempFileFilter(this));
        // list returns null when the directory cannot be read.
        if (tempFiles != null) {
            for (String tempFile : tempFiles) {
                File temp = new File(tempDirectory, tempFile);
                temp.delete();
            }
        }
    }
}
