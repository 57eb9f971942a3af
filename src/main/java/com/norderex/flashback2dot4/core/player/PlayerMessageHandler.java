/*
 * Turns numbered player state messages into updates on the VideoPlayerDirector's controller and ad
 * overlays, and into calls back into the director. Each message passes three stages in order.
 * First comes the overlay update, then a latch that reports onPlayerReady once per run, then a
 * step that either finishes an ad or retry or reports that playback ended. The director's
 * playFailed flag is set by code 9 and cleared only by code 2. Until then, codes 3, 4, 7 and 11
 * cannot replace the error screen.
 */
package com.norderex.flashback2dot4.core.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.utils.Util;

final class PlayerMessageHandler extends Handler {

	final VideoPlayerDirector player;

	/**
	 * Latch for onPlayerReady: true once readiness has been reported and not yet reset.
	 */
	private boolean buffering;

	PlayerMessageHandler(VideoPlayerDirector player) {
		this.player = player;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				player.playFailed = false;
				player.controllerOverlay.showPlaying();
				break;
			case 3:
			case 4:
				if (!player.playFailed) {
					player.controllerOverlay.showPaused();
				}
				break;
			case 8:
				player.controllerOverlay.showEnded();
				break;
			case 6:
				player.controllerOverlay.showLoading();
				break;
			case 5:
				// For code 5, obj must hold an Integer or the cast throws; the ad overlay gets the
				// same first two values only while an ad shows.
				player.controllerOverlay.setTimes(msg.arg1,
						(Integer) msg.obj,
						msg.arg2);
				if (player.adShowing) {
					player.adOverlay.setTimes(msg.arg1,
							(Integer) msg.obj);
				}
				break;
			case 7:
			case 11:
				if (!player.playFailed) {
					player.controllerOverlay.showPlaying();
				}
				break;
			case 9:
				player.playFailed = true;
				int stringId = R.string.problem_while_playing;
				boolean showRetry;
				// A missing network overrides the media player's reported cause. Any other
				// what-code keeps the generic message. Every case offers retry except an
				// unsupported format.
				if (!Util.isNetworkAvailable(player.activity)) {
					stringId = R.string.no_network;
					showRetry = true;
				} else if (msg.arg1 == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					// arg2 carries the media player's extra error code
					switch (msg.arg2) {
						case -1003:
						case -1002:
							stringId = R.string.unable_to_connect;
							showRetry = true;
							break;
						case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
							stringId = R.string.unsupported_video_format;
							showRetry = false;
							break;
						case -1005:
						case MediaPlayer.MEDIA_ERROR_IO:
							stringId = R.string.connection_to_server_lost;
							showRetry = true;
							break;
						default:
							stringId = R.string.problem_while_playing;
							showRetry = true;
					}
				} else {
					showRetry = true;
				}
				player.controllerOverlay.showError(stringId, showRetry);
				break;
			default:
				break;
		}

		// This is a latch: code 1 or 2 calls onPlayerReady once, and it can fire again only after code
		// 4, 8 or 9.
		if (!buffering) {
			switch (msg.what) {
				case 2:
					buffering = true;
					player.onPlayerReady();
					break;
				case 1:
					buffering = true;
					player.onPlayerReady();
					break;
				default:
					break;
			}
		} else {
			switch (msg.what) {
				case 4:
				case 8:
				case 9:
					buffering = false;
					break;
				default:
					break;
			}
		}

		// While an ad or retry is pending, codes 4, 8 and 9 end it; onAdFinished gets true only
		// for code 4. Code 8 reaches onPlaybackEnded only outside that state.
		if (player.adShowing || player.retryPending) {
			switch (msg.what) {
				case 8:
				case 9:
				case 4:
					player.finishAd(msg.what == 4);
					break;
				default:
					break;
			}
		} else {
			switch (msg.what) {
				case 8:
					player.onPlaybackEnded();
					break;
				default:
					break;
			}
		}
	}
}
