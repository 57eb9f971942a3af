/*
 * Runnable the director posts to advance the playlist; it does nothing if the director is paused
 * when it runs.
 */
package com.norderex.flashback2dot4.core.player;

final class PlayNextTask implements Runnable {
	final VideoPlayerDirector director;

	PlayNextTask(VideoPlayerDirector director) {
		this.director = director;
	}

	@Override
	public final void run() {
		if (!this.director.paused)
			this.director.playNext();
	}
}
