/*
 * The view side of ListController. The controller hands it the adapter, and itself as scroll
 * listener, then switches its state with showProgress, showMessage and showList while requests
 * run. PagedListView implements it with a footer row.
 */
package com.norderex.flashback2dot4.core.ui;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list view that a controller fills and listens to, and that shows the list's state.
 */
public interface ItemClickRegistrar {
    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener);

    void registerOnItemClickListener(AdapterView.OnItemClickListener listener);

    void setAdapter(ListAdapter adapter);

    void setOnScrollListener(AbsListView.OnScrollListener listener);

    void showProgress();

    void showMessage(String message);

    void showList();
}
