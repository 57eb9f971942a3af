/*
 * Tracks network state for a BufferingMediaPlayer by listening for connectivity broadcasts, and
 * caches whether the link is up and whether it is metered. When no download is running, a
 * reconnect restarts downloading from the player's downloaded position, and a disconnect goes to
 * the player's error handler. All methods are synchronized, so the cached flags and the
 * registration state are read and written under the receiver's lock.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.utils.Util;

final class ConnectivityReceiver extends BroadcastReceiver {
	final BufferingMediaPlayer player;
	private boolean connected;
	private boolean metered;
	private boolean registered;

	ConnectivityReceiver(BufferingMediaPlayer player) {
		this.player = player;
	}

	public final synchronized void register() {
		if (!this.registered) {
			IntentFilter filter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			this.player.context.registerReceiver(this, filter);
			this.registered = true;
		}
	}

	public final synchronized void unregister() {
		if ((this.registered) && (this.player.context != null)) {
			this.player.context.unregisterReceiver(this);
			this.registered = false;
		}
	}

	@Override
	public final synchronized void onReceive(Context context,
			Intent intent) {
		NetworkInfo networkInfo = intent
				.getParcelableExtra("networkInfo");
		this.connected = networkInfo.isConnected();
		L.verbose();
		// metered changes only while connected, so after a disconnect it keeps the value from the
		// last connected state.
		if (this.connected) {
			this.metered = (!Util.isWifiConnected(context));
		}
		// Without an active download, a reconnect restarts it and a disconnect is reported as an error
		if (this.player.downloader == null)
			if (this.connected)
				this.player.startDownload(this.player.downloadedPosition);
			else
				this.player.onError(this.player, 1, -4000);
	}

	public final synchronized boolean isConnected() {
		return this.connected;
	}

	public final synchronized boolean isMetered() {
		return this.metered;
	}
}
