package com.norderex.flashback2dot4.app.ui;

import com.google.android.plus1.ac;
import com.google.android.plus1.u;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.core.L;

final class PlusOneCallback implements ac {
    final VideoListController controller;

    PlusOneCallback(VideoListController controller) {
        this.controller = controller;
    }

    @Override
    public final void a(Object result) {
        u event = (u) result;
        // The URI taken from the event is looked up in videoIdsByUri. One missing from the map,
        // such as after reset() or clear(), is dropped.
        String videoId = (String) controller.videoIdsByUri.get(event.a);
        if (videoId != null) {
            L.info("Helper got +1 for video " + videoId);
            VideoListAdapter videoListAdapter = (VideoListAdapter) controller.adapter;
            videoListAdapter.setPlusOne(videoId, event);
        }
    }

    @Override
    public final void a(Exception ex) {
    }
}
