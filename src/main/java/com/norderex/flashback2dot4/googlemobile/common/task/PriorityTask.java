/*
 * Task that goes straight into the scheduler's ready queue, ordered by a priority fixed at
 * construction to the scheduler's default. Unscheduling returns 1 if the scheduler took it out of
 * a queue, and 0 otherwise.
 */
package com.norderex.flashback2dot4.googlemobile.common.task;

public class PriorityTask extends Task {
	private int priority;

	public PriorityTask(final Scheduler scheduler, final Runnable runnable) {
		this(scheduler, runnable, scheduler.getDefaultPriority());
	}

	private PriorityTask(final Scheduler scheduler, final Runnable runnable,
			final int priority) {
		super(scheduler, runnable);
		this.priority = priority;
	}

	@Override
	public int unschedule() {
		return this.scheduler.removeTask(this) ? 1 : 0;
	}

	@Override
	protected void dispatch() {
		this.scheduler.insertReady(this);
	}

	public final synchronized int getPriority() {
		return this.priority;
	}
}
