/*
 * Keeps an Android Context, passed in by a constructor or subclass, in a final field.
 */
package com.norderex.flashback2dot4.googlemobile.common.graphics.android;

import android.content.Context;

public class AndroidContextHolder {
    private final Context context;

    public AndroidContextHolder(Context baseContext) {
        this.context = baseContext;
    }
}
