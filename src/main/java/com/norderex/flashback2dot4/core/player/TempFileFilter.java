/*
 * Matches buffer files from other loads of BufferingMediaPlayer: names that start with "awf" and
 * end with ".tmp" but do not start with this load's prefix. For example, with prefix "awf-1000-",
 * "awf-900-5.tmp" matches and "awf-1000-5.tmp" does not.
 */
package com.norderex.flashback2dot4.core.player;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter implementation for matching temporary files created by the 
 * BufferingMediaPlayer.
 */
final class TempFileFilter implements FilenameFilter {

    final TempFileCleaner cleaner;

    TempFileFilter(TempFileCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return (filename.startsWith("awf") && !filename.startsWith(BufferingMediaPlayer.TEMP_FILE_PREFIX) && filename
                .endsWith(".tmp"));
    }
}
