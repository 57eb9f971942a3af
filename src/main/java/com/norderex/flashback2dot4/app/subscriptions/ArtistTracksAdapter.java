/*
 * Binds an artist's tracks into one-line rows and, when enabled, bolds the row whose track id
 * matches the track set as now playing. setNowPlaying redraws the list so the bold moves to the
 * new track.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norderex.flashback2dot4.core.model.MusicVideo;

/**
 * The tracks list of an artist page, one title a row; with markNowPlaying the playing track is
 * shown in bold.
 */
public final class ArtistTracksAdapter extends ArrayAdapter<MusicVideo> {
    private final boolean markNowPlaying;
    private MusicVideo nowPlaying;

    public ArtistTracksAdapter(Activity activity, boolean markNowPlaying) {
        super(activity, android.R.layout.simple_list_item_1);
        this.markNowPlaying = markNowPlaying;
    }

    public void setNowPlaying(MusicVideo musicVideo) {
        nowPlaying = musicVideo;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the simple row and fills it from the item's toString,
        // so the title is set again below.
        TextView view = (TextView) super.getView(position, convertView, parent);
        MusicVideo track = getItem(position);
        view.setText(track.title);
        // Tracks are matched by trackId, not by identity; with markNowPlaying false or nothing
        // playing, no row is bold.
        boolean playing = markNowPlaying && nowPlaying != null && nowPlaying.trackId.equals(track.trackId);
        // The typeface is set both ways because a recycled row may still be bold from another
        // track.
        view.setTypeface(playing ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return view;
    }
}
