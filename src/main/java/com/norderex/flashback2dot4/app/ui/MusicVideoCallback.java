package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.MusicVideo;

import java.util.List;

/**
 * Marks each returned id as a music video in the controller's adapter, which must be an
 * VideoListAdapter. A failure is only logged, so rows stay unmarked.
 */
final class MusicVideoCallback implements AsyncCallback {
    final VideoListController controller;

    MusicVideoCallback(VideoListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(Object context, Exception e) {
        L.warn("MusicVideosRequester failed", e);
    }

    @Override
    public final void onResult(Object context, Object result) {
        List<MusicVideo> mvs = (List<MusicVideo>) result;
        for (MusicVideo mv : mvs) {
            L.debug(mv.videoId + " is a music video");
            VideoListAdapter videoListAdapter = (VideoListAdapter) controller.adapter;
            videoListAdapter.markMusicVideo(mv.videoId);
        }
    }
}
