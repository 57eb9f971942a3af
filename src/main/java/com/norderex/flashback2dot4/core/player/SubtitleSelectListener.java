/*
 * Handles a pick in the subtitle track dialog. A track with an empty language code turns subtitles
 * off, hides the view and removes the saved language. Any other track is loaded through the
 * controller's loader, and its language code is saved. The dialog is dismissed either way.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.model.SubtitleTrack;

final class SubtitleSelectListener implements DialogInterface.OnClickListener {

	final SubtitlesController controller;

	SubtitleSelectListener(SubtitlesController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SubtitleTrack track = controller.adapter.getItem(which);
		if (TextUtils.isEmpty(track.languageCode)) {
			controller.selectTrack(null);
			controller.subtitleView.hide();
			controller.preferences.edit().remove("subtitles_language_code").commit();
		} else {
			L.debug("requesting subtitle " + track);
			controller.loader.load(track, controller.callback);
			controller.preferences.edit()
					.putString("subtitles_language_code", track.languageCode).commit();
		}

		dialog.dismiss();
	}
}
