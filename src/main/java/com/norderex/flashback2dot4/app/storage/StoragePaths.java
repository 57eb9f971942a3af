package com.norderex.flashback2dot4.app.storage;

import android.content.Context;

import java.io.File;

/**
 * Provides common path helper methods.
 */
public final class StoragePaths {

    /**
     * Resolves the given stream ID to the app's storage, or returns null if
     * external storage is not available.
     */
    public static String resolvePath(Context context, String streamId) {
        // This is null when external storage is unavailable, and the result is then null. Example:
        // a directory "/x/files" and id "abc" give "/x/files/abc".
        File externalDir = context.getExternalFilesDir(null);
        String externalPrefix = externalDir == null
                ? null
                : externalDir.getAbsolutePath() + File.separator;
        return externalPrefix == null ? null : externalPrefix + streamId;
    }

}
