package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.L;

/**
 * Task that performs a short seek just past the current position.
 */
final class DelayedSeek implements Runnable {

    final BufferingMediaPlayer player;

    DelayedSeek(BufferingMediaPlayer parent) {
        this.player = parent;
    }

    @Override
    public final void run() {
        L.log("delayed short seek");
        // Seeks 50 ms past the reported position, through the player's own buffered seek path.
        player.seekTo(player.getCurrentPosition() + 50);
    }
}
