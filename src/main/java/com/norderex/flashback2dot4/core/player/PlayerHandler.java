/*
 * Runs BufferingMediaPlayer's work on the given looper. Message 1 prepares the engine, 2 reports
 * an error with arg1 and arg2 as what and extra, 3 carries a downloaded byte position, and 4 is
 * the one-second buffer check.
 */
package com.norderex.flashback2dot4.core.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerHandler extends Handler {

    final BufferingMediaPlayer player;

    PlayerHandler(BufferingMediaPlayer parent, Looper looper) {
        super(looper);
        this.player = parent;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                player.prepareBuffered();
                break;
            case 2:
                player.onError(player, msg.arg1, msg.arg2);
                break;
            case 3:
                player.onDownloadProgress((Long)msg.obj);
                break;
            case 4:
                // Rescheduled before the check, so the loop keeps going until pausePlayback
                // removes message 4.
                player.scheduleStatusUpdate();
                player.checkLowBuffer();
                break;
            default:
                break;
        }
    }
}
