/*
 * Shows a video's comments in the platform's two-line list row, with the author on the first line
 * and the text on the second. Inserting a comment rebuilds the whole item list.
 */
package com.norderex.flashback2dot4.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a video, each row its author over its text.
 */
public final class CommentsAdapter extends ListAdapterBase {
    private final LayoutInflater inflater;

    public CommentsAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    /**
     * Copies the current items, inserts the comment and replaces them all. position runs from 0 to
     * getCount(): with 3 items, 0 puts the comment first and 3 puts it last, and any position
     * outside that range throws from ArrayList.add.
     */
    public void insertItem(int position, Comment comment) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        items.add(position, comment);
        setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so both text views are set on every call.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Comment comment = (Comment) getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(comment.author);
        ((TextView) view.findViewById(android.R.id.text2)).setText(comment.text);
        return view;
    }
}
