/*
 * Turns activity events into one-line rows of author, action and subject, and keeps a cache of
 * loaded videos keyed by id so the subject can show a video's title. Loads report through
 * onVideoLoaded and onVideoLoadFailed, and each of them redraws the list. getView looks the cache
 * up by the event's target, so a title appears only when the target equals the video's id.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.model.Event;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of a channel's activity. A video event names its video once the video has loaded; until
 * then, or when it fails to load, it names the target.
 */
public final class EventAdapter extends ListAdapterBase {
    private final Activity activity;
    /**
     * Maps video id to the loaded video; a missing entry means the row shows the raw target.
     */
    private final Map<String, Video> videos = new HashMap<String, Video>();

    public EventAdapter(Activity activity) {
        this.activity = activity;
    }

    public Video getVideo(String target) {
        return videos.get(target);
    }

    public void onVideoLoaded(Video video) {
        videos.put(video.id, video);
        notifyDataSetChanged();
    }

    public void onVideoLoadFailed(String target) {
        // Dropping the entry sends the row back to showing the target.
        videos.remove(target);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    android.R.layout.simple_list_item_1, parent, false);
        }
        Event event = (Event) getItem(position);
        Video video = videos.get(event.target);
        // The action string is picked by the enum's ordinal, so the event_actions array must list
        // its entries in the same order as the action constants.
        String action = activity.getResources().getStringArray(R.array.event_actions)[
                event.action.ordinal()];
        ((TextView) convertView).setText(activity.getString(R.string.event_text, event.author,
                action, video == null ? event.target : video.title));
        return convertView;
    }
}
