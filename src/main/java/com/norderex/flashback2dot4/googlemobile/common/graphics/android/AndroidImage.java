/*
 * Holds a Bitmap and, when it owns that bitmap, lowers a class-wide live count as the object is
 * finalized.
 */
package com.norderex.flashback2dot4.googlemobile.common.graphics.android;

import android.graphics.Bitmap;

public class AndroidImage {
    /**
     * Shared by every instance and changed only under the AndroidImage class lock.
     */
    private static volatile int liveCount;
    private volatile Bitmap bitmap;
    private boolean ownsBitmap;

    public enum AutoScale {
        AUTO_SCALE_ENABLED,
        AUTO_SCALE_DISABLED
    }

    static {
        liveCount = 0;
    }

    /**
     * The bitmap is taken and cleared under the instance lock, and liveCount drops only if a
     * bitmap was still held; a count below zero throws IllegalStateException.
     */
    protected void finalize() throws Throwable {
        if (this.ownsBitmap) {
            Bitmap bmp;
            synchronized (this) {
                bmp = this.bitmap;
                this.bitmap = null;
            }
            if (bmp != null) {
                synchronized (AndroidImage.class) {
                    liveCount--;
                    if (liveCount < 0) {
                        throw new IllegalStateException();
                    }
                }
            }
        } else {
            this.bitmap = null;
        }
        super.finalize();
    }
}
