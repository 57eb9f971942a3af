/*
 * Creates NamedThreads and counts them: startedCount grows with each thread built, and
 * runningCount rises when a thread's run begins and falls when it ends, even if the target throws.
 */
package com.norderex.flashback2dot4.googlemobile.common.thread;

public final class CountingThreadFactory implements ThreadFactory {
	private int startedCount;
	private int runningCount;

	public CountingThreadFactory() {
		this.startedCount = 0;
		this.runningCount = 0;
	}

	final synchronized void onThreadStart() {
		++this.startedCount;
	}

	final synchronized void onThreadRun() {
		++this.runningCount;
	}

	final synchronized void onThreadEnd() {
		--this.runningCount;
	}

	@Override
	public final Thread newThread(final String name, final Runnable task) {
		return new NamedThread(this, name, task);
	}
}
