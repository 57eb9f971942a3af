/*
 * Wraps device services the screens use; copying text places it on the system clipboard as a
 * plain-text clip.
 */
package com.norderex.flashback2dot4.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Access to the device's own services.
 */
public final class AppSettings {

    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label, only the text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
