package com.norderex.flashback2dot4.core.player;

/**
 * Receives the start of a drag and the final position, in duration units.
 */
public interface ScrubListener {

	void onSeek(int position);

	void onSeekStart();
}
