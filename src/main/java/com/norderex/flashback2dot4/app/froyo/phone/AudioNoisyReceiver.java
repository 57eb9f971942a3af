/*
 * Pauses the watch screen's player when the system broadcasts that audio is becoming noisy, but
 * only if it is currently playing. register and unregister attach and detach this receiver through
 * the owning activity, so each register call needs a matching unregister before the activity goes
 * away.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.norderex.flashback2dot4.core.L;

class AudioNoisyReceiver extends BroadcastReceiver {

    final WatchActivity activity;

    AudioNoisyReceiver(WatchActivity activity) {
        this.activity = activity;
    }

    public void register() {
        activity.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    public void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.trace();
        // The isPlaying check means a broadcast that arrives while playback is paused or stopped
        // changes nothing.
        if (activity.playerController.isPlaying()) {
            activity.playerController.pause();
        }
    }

}
