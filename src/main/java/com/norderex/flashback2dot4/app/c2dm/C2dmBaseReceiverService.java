/*
 * Handles C2DM registration results and incoming messages on a background worker thread while
 * holding a partial wake lock for the whole life of the service. Registration outcomes are stored
 * in private shared preferences: the device registration id is saved on success and removed on
 * unregistration or error. When the error is SERVICE_NOT_AVAILABLE, an alarm schedules a retry
 * broadcast, and its delay doubles after each failure and resets after a success. Subclasses
 * decide what happens on a registration error and on a received message.
 */
package com.norderex.flashback2dot4.app.c2dm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.os.SystemClock;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * Base class for C2DM receivers.
 * <p>
 * By default all registration id management is done here.
 * <p>
 * An exponential backoff is used to retry registration when the service is not available.
 */
public abstract class C2dmBaseReceiverService extends IntentService {

    /**
     * Acquired in onCreate and released in onDestroy, so the CPU stays awake while every queued
     * intent is processed.
     */
    private PowerManager.WakeLock wakeLock;

    protected C2dmBaseReceiverService() {
        // IntentService uses this string as the name of its worker thread.
        super("push-sender@mail.example");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // onCreate runs before any intent is handled, so the lock should already be held here;
        // checkState rejects the case where it is missing or released rather than working without
        // it.
        Preconditions.checkState(wakeLock != null && wakeLock.isHeld());
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            SharedPreferences preferences = getSharedPreferences("youtube", Context.MODE_PRIVATE);
            // The extras are checked in order: unregistered takes precedence over error, and the
            // registration id counts as a success only when neither is present.
            if (unregistered != null) {
                preferences.edit().remove("c2dm_device_registration_id").commit();
            } else if (error != null) {
                // remove previous registration id
                preferences.edit().remove("c2dm_device_registration_id").commit();

                L.debug("Registration error " + error);
                onRegistrationError(this, error);
                // Only this error is retried; any other error just clears the id and is reported
                // to the subclass.
                if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                    // A missing value means there has been no failure since the last success, so
                    // the first retry waits 30000 ms.
                    long backoff = preferences.getLong("c2dm_backoff", 30000L);

                    L.debug("Scheduling registration retry, backoff = " + backoff);

                    Intent retryIntent = new Intent("com.google.android.c2dm.intent.RETRY");
                    // Request code 0 and no flags give an equal PendingIntent every time, so
                    // setting the alarm replaces any retry alarm that is still pending.
                    PendingIntent retryPendingIntent =
                            PendingIntent.getBroadcast(this, 0, retryIntent, 0);

                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
                            AlarmManager.ELAPSED_REALTIME,
                            SystemClock.elapsedRealtime() + backoff,
                            retryPendingIntent);

                    // Next retry should wait longer, as long as that stays below eight hours.
                    if (backoff * 2L < 28800000L) {
                        // Worked example: 30000 grows to 60000, 120000 and so on up to 15360000
                        // (about 4.3 h). Doubling that would give 30720000, which is not below
                        // 28800000, so the delay stays at 15360000 from then on.
                        backoff *= 2L;
                    }
                    preferences.edit().putLong(
                            "c2dm_backoff", backoff).commit();
                }
            } else {
                // Registration succeeded, so the next retry backoff starts again at 30 s.
                preferences.edit()
                    .putString("c2dm_device_registration_id", registrationId)
                    .remove("c2dm_backoff")
                    .commit();
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            // Message handling is left entirely to the subclass, and the wake lock is still held
            // while it runs.
            onMessage(this, intent);
        } else if ("com.google.android.c2dm.intent.RETRY".equals(intent.getAction())) {
        }
    }

    /**
     * Called when registration fails.
     */
    public abstract void onRegistrationError(Context context, String error);

    /**
     * Called when a message is received.
     */
    protected abstract void onMessage(Context context, Intent intent);
}
