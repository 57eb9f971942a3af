/*
 * Binds videos into rows of the video_item layout and keeps extra per-video state beside the list:
 * section labels, music ids, plus-one entries and a pending set. Each setter changes one of these
 * and redraws, and getView reads them all on every bind, by video id or by Video for the pending
 * set. The create methods choose whether a toolbar is used and whether the section map is shared
 * with the caller. The constructor is private, so these methods are the only way to build one.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.plus1.u;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.ui.ToolbarHelper;
import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rows of a video list: thumbnail, title, owner, age, section or views, duration and badges.
 * With a toolbar, each row's anchor opens it for the row's video.
 */
public final class VideoListAdapter extends ListAdapterBase {
    private final Activity activity;
    private final ToolbarHelper toolbar;
    /**
     * Maps video id to the string resource shown instead of the view count; the caller can change
     * it through getVideoSections or its own reference.
     */
    private final Map<String, Integer> videoSections;
    private final Set<String> musicVideos = new HashSet<String>();
    /**
     * Keyed by Video, so membership follows Video's equals and hashCode.
     */
    private final Set<Video> pending = new HashSet<Video>();
    private final Map<String, u> plusOnes = new HashMap<String, u>();

    private VideoListAdapter(Activity activity, ToolbarHelper toolbar,
            Map<String, Integer> videoSections) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.videoSections = videoSections;
    }

    public static VideoListAdapter create(Activity activity) {
        // The raw map selects the ConcurrentHashMap overload, so this adapter has no toolbar and
        // its own section map.
        return create(activity, new ConcurrentHashMap());
    }

    public static VideoListAdapter create(Activity activity, ToolbarHelper toolbar) {
        return new VideoListAdapter(activity, toolbar, new ConcurrentHashMap<String, Integer>());
    }

    /** The map, video id to the string resource of its section, is shared with the caller. */
    public static VideoListAdapter create(Activity activity, ConcurrentHashMap videoSections) {
        return new VideoListAdapter(activity, null, videoSections);
    }

    public Map<String, Integer> getVideoSections() {
        return videoSections;
    }

    public void markMusicVideo(String videoId) {
        musicVideos.add(videoId);
        notifyDataSetChanged();
    }

    public void setPlusOne(String videoId, u plusOne) {
        plusOnes.put(videoId, plusOne);
        notifyDataSetChanged();
    }

    /** A video being changed on the server shows dimmed until clearPending. */
    public void setPending(Video video) {
        pending.add(video);
        notifyDataSetChanged();
    }

    public void clearPending(Video video) {
        pending.remove(video);
        notifyDataSetChanged();
    }

    public void removeVideo(Video video) {
        remove(video);
    }

    public void removeFavorite(Video video) {
        remove(video);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.video_item, parent, false);
            // The holder is made once per inflated row and travels with it, so the view lookups
            // are not repeated.
            convertView.setTag(new VideoItemHolder(convertView));
        }
        VideoItemHolder holder = (VideoItemHolder) convertView.getTag();
        Video video = (Video) getItem(position);
        holder.titleView.setText(video.title);
        // Falls back to the owner when there is no display name.
        holder.authorView.setText(
                video.ownerDisplayName != null ? video.ownerDisplayName : video.owner);
        holder.recentView.setText(video.publishedDate == null ? null
                : DateUtils.getRelativeTimeSpanString(video.publishedDate.getTime()));
        Integer section = videoSections.get(video.id);
        // A section label, when one is mapped for this video, replaces the view count.
        holder.detailView.setText(section != null ? activity.getString(section)
                : activity.getString(R.string.video_views, video.viewCount));
        Bitmap thumbnail = getImage(video);
        if (thumbnail != null) {
            holder.thumbnailView.setImageBitmap(thumbnail);
        } else {
            holder.thumbnailView.setImageResource(R.drawable.ic_no_thumb);
        }
        show(holder.unplayableOverlay, video.state != Video.State.PLAYABLE);
        holder.durationView.setText(DateUtils.formatElapsedTime(video.duration));
        boolean hd = false;
        // The HD label shows if any stream is HD; a video with no streams gets no label.
        for (Stream stream : video.streams) {
            hd |= stream.isHD();
        }
        show(holder.hdLabel, hd);
        show(holder.musicBadge, musicVideos.contains(video.id));
        show(holder.badge3d, video.is3d);
        show(holder.badgePrefetched, ((YouTubeApplication) activity.getApplication())
                .getPrefetchStore().isDownloaded(video.id));
        u plusOne = plusOnes.get(video.id);
        // Boolean.TRUE.equals keeps a null b from showing the status.
        show(holder.plusOneStatus, plusOne != null && Boolean.TRUE.equals(plusOne.b));
        if (toolbar != null) {
            toolbar.setItemTag(holder.toolbarAnchor, video);
        }
        // Every badge and the anchor are set both ways on each bind, because a recycled row keeps
        // the previous video's state.
        show(holder.toolbarAnchor, toolbar != null);
        // Pending rows are drawn at half opacity, and alpha is reset to 1 otherwise for the same
        // recycling reason.
        convertView.setAlpha(pending.contains(video) ? 0.5f : 1f);
        return convertView;
    }

    private static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
