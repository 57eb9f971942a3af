package com.norderex.flashback2dot4.app.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C2dmReceiverServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the intent as the push framework does and runs the service it starts. */
    private void push(String action, String key, String value) {
        shadowOf(app).clearStartedServices();
        app.sendOrderedBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(key, value), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(C2dmReceiverService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void keepsRegistrationRetriesWithBackoffAndNotifiesNewVideos() {
        SharedPreferences prefs = app.getSharedPreferences("youtube", 0);
        push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-1");
        assertEquals("reg-1", prefs.getString("c2dm_device_registration_id", null));
        push("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "true");
        assertFalse(prefs.contains("c2dm_device_registration_id"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        push("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        push("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertEquals(120000L, prefs.getLong("c2dm_backoff", 0));

        push("com.google.android.c2dm.intent.RECEIVE", "ok", "1");
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
