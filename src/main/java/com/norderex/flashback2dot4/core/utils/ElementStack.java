/*
 * A last-in, first-out stack on the end of an ArrayList, with typed poll and peek through
 * Class.cast; poll also remembers what it returned, for lastPolled.
 */
package com.norderex.flashback2dot4.core.utils;

import java.util.ArrayList;

/**
 * The objects under construction while a document is converted: last in, first out. The typed
 * forms fail with ClassCastException when the top is of another type.
 */
public final class ElementStack {

    private final ArrayList<Object> items = new ArrayList<Object>();
    private Object lastPolled;

    public void offer(Object item) {
        items.add(item);
    }

    public Object poll() {
        // When the stack is empty this gives null, which lastPolled then returns too; the typed
        // forms pass null through cast.
        lastPolled = items.isEmpty() ? null : items.remove(items.size() - 1);
        return lastPolled;
    }

    public <T> T poll(Class<T> type) {
        return type.cast(poll());
    }

    public <T> T peek(Class<T> type) {
        // Peeking leaves lastPolled unchanged.
        return type.cast(items.isEmpty() ? null : items.get(items.size() - 1));
    }

    public Object lastPolled() {
        return lastPolled;
    }
}
