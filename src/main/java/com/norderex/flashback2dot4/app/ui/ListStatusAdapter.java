/*
 * Sits between a list and its real adapter and works in two modes. In normal mode every call is
 * passed through; in status mode the list has exactly one row, the given status view. It forwards
 * data changes from the wrapped adapter, so the list redraws on either kind of change.
 */
package com.norderex.flashback2dot4.app.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list's adapter and, while a status is shown (ListStatusController), gives the status
 * row as the list's only row.
 */
public final class ListStatusAdapter extends BaseAdapter {
    private final ListAdapter adapter;
    private final View statusView;
    private boolean statusShown;

    public ListStatusAdapter(ListAdapter adapter, View statusView) {
        this.adapter = adapter;
        this.statusView = statusView;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Package-private; ListStatusController flips it, and the list redraws at once.
     */
    void setStatusShown(boolean shown) {
        statusShown = shown;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return statusShown ? 1 : adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return statusShown ? null : adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return statusShown ? AdapterView.INVALID_ROW_ID : adapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The status view is marked as not recyclable, so it is never handed to the wrapped
        // adapter as a convertView.
        return statusShown ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Reported the same in both modes, since ListView expects the type count not to change
        // while the adapter is set.
        return adapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return statusShown ? statusView : adapter.getView(position, convertView, parent);
    }
}
