/*
 * Only shared state, with no behaviour of its own. Vector locks each single call, but compound
 * steps such as read-then-remove need the shared lock.
 */
package com.norderex.flashback2dot4.googlemobile.masf.tasks;

import java.util.Vector;

/**
 * Tasks in order, the head first. Readers and writers synchronize on lock.
 */
final class TaskQueue {
    final Object lock = new Object();
    final Vector tasks = new Vector();
}
