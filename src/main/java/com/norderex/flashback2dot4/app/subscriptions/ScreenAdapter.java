/*
 * Builds the screen chooser list from two extra rows placed around the list given to setScreens,
 * and checks the selected screen. With three screens, getCount is 5: position 0 is disconnect,
 * positions 1 to 3 are screens 0 to 2, and position 4 is pairing. setScreens and setSelectedScreen
 * do not redraw, so the caller must notify the list after them.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.android.ytremote.model.ScreenInfo;
import com.norderex.flashback2dot4.R;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the screen chooser: "disconnect", then the paired screens with the selected one checked,
 * then "pair with a new screen".
 */
public final class ScreenAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Starts empty so the two fixed rows show before setScreens is called.
     */
    private List screens = Collections.emptyList();
    private ScreenInfo selectedScreen;

    public ScreenAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setScreens(List screens) {
        this.screens = screens;
    }

    public void setSelectedScreen(ScreenInfo selectedScreen) {
        this.selectedScreen = selectedScreen;
    }

    @Override
    public int getCount() {
        return screens.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Screen rows are offset by one for the disconnect row; the two fixed rows have no item.
        return getItemViewType(position) == 0 ? screens.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the single-choice and plain row layouts from being recycled into
        // each other, which the CheckedTextView cast in getView relies on.
        return 2;
    }

    /**
     * Screen rows are 0; the disconnect and pairing rows are 1.
     */
    @Override
    public int getItemViewType(int position) {
        return position > 0 && position <= screens.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean screenRow = getItemViewType(position) == 0;
        TextView view = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(screenRow
                        ? android.R.layout.select_dialog_singlechoice
                        : android.R.layout.select_dialog_item, parent, false));
        if (screenRow) {
            ScreenInfo screen = (ScreenInfo) getItem(position);
            view.setText(screen.getScreenName());
            ((CheckedTextView) view).setChecked(screen.equals(selectedScreen));
        } else {
            view.setText(position == 0 ? R.string.disconnect : R.string.pair_new_screen);
        }
        return view;
    }
}
