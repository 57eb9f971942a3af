/*
 * Thread that runs its target while reporting construction, the start of its run and the end of
 * its run to the owning factory's counters. The name is kept in its own field and shown by
 * toString rather than passed to Thread.
 */
package com.norderex.flashback2dot4.googlemobile.common.thread;

public final class NamedThread extends Thread {
	private String name;
	private Runnable target;
	final CountingThreadFactory owner;

	public NamedThread(final CountingThreadFactory owner, final String name,
			final Runnable target) {
		super();

		this.owner = owner;
		this.owner.onThreadStart();
		this.name = name;
		this.target = target;
	}

	@Override
	public final void run() {
		try {
			this.owner.onThreadRun();
			this.target.run();
		} catch (final Throwable t) {
			t.printStackTrace();
		} finally {
			this.owner.onThreadEnd();
		}
	}

	@Override
	public final String toString() {
		return "Thread[" + this.name + "," + this.getPriority() + "]";
	}
}
