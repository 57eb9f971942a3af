package com.norderex.flashback2dot4.core.utils;

import java.util.ArrayList;

/**
 * The objects under construction while a document is converted: last in, first out. The typed
 * forms fail with ClassCastException when the top is of another type.
 */
public final class ElementStack {

    private final ArrayList<Object> items = new ArrayList<Object>();

    public void offer(Object item) {
        items.add(item);
    }

    public Object poll() {
        return items.isEmpty() ? null : items.remove(items.size() - 1);
    }

    public <T> T poll(Class<T> type) {
        return type.cast(poll());
    }

    public <T> T peek(Class<T> type) {
        return type.cast(items.isEmpty() ? null : items.get(items.size() - 1));
    }
}
