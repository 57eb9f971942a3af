/*
 * Creates a named thread that will run the given target.
 */
package com.norderex.flashback2dot4.googlemobile.common.thread;

public interface ThreadFactory {

	Thread newThread(String name, Runnable target);
}
