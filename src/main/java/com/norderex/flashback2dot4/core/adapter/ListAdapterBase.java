/*
 * Keeps its own copy of the items and a map from item to bitmap, and every change calls
 * notifyDataSetChanged so bound views refresh. Subclasses build the rows and fetch an item's image
 * through getImage.
 */
package com.norderex.flashback2dot4.core.adapter;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter over a list of items, with an image for those that have one loaded.
 */
public abstract class ListAdapterBase extends BaseAdapter {
    private final List<Object> items = new ArrayList<Object>();
    /**
     * Keyed by item equality; neither setItems nor remove clears entries here.
     */
    private final Map<Object, Bitmap> images = new HashMap<Object, Bitmap>();

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setImage(Object item, Bitmap image) {
        images.put(item, image);
        notifyDataSetChanged();
    }

    protected Bitmap getImage(Object item) {
        return images.get(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever an earlier item is added or removed.
        return position;
    }
}
