package com.norderex.flashback2dot4.googlemobile.masf.tasks;

/**
 * A unit of work held in a TaskQueue.
 */
public interface Task {
    void execute();
}
