/*
 * Final subclass of AndroidContextHolder that only passes its Context on to the parent
 * constructor.
 */
package com.norderex.flashback2dot4.googlemobile.common.graphics.android;

import android.content.Context;

public final class AndroidContextLoader extends AndroidContextHolder {
    public AndroidContextLoader(Context appContext) {
        super(appContext);
    }
}
