/*
 * Receives player events: branding and video loaded, playing state changes, playback completion,
 * and playback errors with their exception.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.model.Branding;
import com.norderex.flashback2dot4.core.model.Video;

public interface PlayerListener {

	void onBrandingLoaded(Branding branding);

	void onVideoLoaded(Video video);

	void onPlayingChanged(boolean playing);

	void onPlaybackComplete();

	void onPlaybackError(Exception e);
}
