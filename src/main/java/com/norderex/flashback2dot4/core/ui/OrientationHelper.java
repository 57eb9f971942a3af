/*
 * Hands orientation back to the sensor once the device is held the way the activity was forced to
 * show. After the caller enables it, each reading compares the held orientation with the requested
 * one. On a match it asks for SCREEN_ORIENTATION_SENSOR and disables itself, so it stops
 * listening.
 */
package com.norderex.flashback2dot4.core.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * After the screen was turned for the user, waits (while enabled) until the device is held that
 * way too, then lets the device's turning decide again.
 */
public final class OrientationHelper extends OrientationEventListener {
    private final Activity activity;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // The landscape bands are 46 to 134 and 226 to 314 degrees, so 0, 45, 135 and 180 count as
        // portrait; 90, for example, is landscape.
        boolean heldLandscape = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315);
        // Only SCREEN_ORIENTATION_LANDSCAPE counts as shown landscape; any other requested value
        // counts as portrait, which a portrait hold then matches.
        boolean shownLandscape = activity.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (heldLandscape == shownLandscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            disable();
        }
    }
}
