/*
 * Fills the subtitle dialog once the track list arrives; the request is a token string and the
 * result a list of tracks. An empty list shows a toast and no dialog. Otherwise the controller's
 * shared adapter is created on first use or else cleared. It gets a turn-off entry with an empty
 * language code first, unless that entry is hidden, then one entry per track tagged with the
 * token. Then the dialog is shown.
 */
package com.norderex.flashback2dot4.core.player;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.SubtitleTrack;
import com.norderex.flashback2dot4.core.utils.Util;

import java.util.List;

final class SubtitleTracksCallback implements AsyncCallback {

	final SubtitlesController controller;

	SubtitleTracksCallback(SubtitlesController controller) {
		this.controller = controller;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(Object request, Object result) {
		String token = (String) request;
		List<SubtitleTrack> tracks = (List<SubtitleTrack>) result;
		if (tracks.size() == 0) {
			Util.showToast(controller.context, R.string.no_subtitles, Toast.LENGTH_SHORT);
			return;
		}

		if (controller.adapter == null) {
			controller.adapter = new ArrayAdapter<SubtitleTrack>(controller.context,
					android.R.layout.select_dialog_item);
		} else {
			controller.adapter.clear();
		}

		if (!controller.turnOffHidden) {
			controller.adapter.add(new SubtitleTrack("",
					controller.context.getString(R.string.turn_off_subtitles), ""));
		}

		for (int i = 0, size = tracks.size(); i < size; i++) {
			controller.adapter.add(new SubtitleTrack(tracks.get(i), token));
		}

		controller.showTracksDialog();
	}

	@Override
	public final void onError(Object request, Exception e) {
		L.error("error retrieving subtitle tracks", e);
	}
}
