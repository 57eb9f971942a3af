/*
 * Base unit of work bound to a scheduler. It runs an optional Runnable, counts completions under a
 * private monitor, and then schedules each dependent task. Subclasses choose the queue through
 * dispatch and the removal result through unschedule. The shown code changes status only from
 * Scheduler, while holding the scheduler's lock.
 */
package com.norderex.flashback2dot4.googlemobile.common.task;

import java.util.Vector;

public abstract class Task {
	private static final Task[] EMPTY = new Task[0];
	private int status;
	protected Vector dependents;
	protected Scheduler scheduler;
	private int completions;
	protected Runnable runnable;
	private Object monitor;

	public Task(final Scheduler scheduler, final Runnable runnable) {
		super();
		this.monitor = new Object();
		this.scheduler = scheduler;
		this.runnable = runnable;
	}

	/**
	 * Copies under the task's own lock so that dependents are scheduled without holding it. No
	 * dependents gives the shared empty array.
	 */
	private Task[] copyDependents() {
		final Task[] tasks;
		synchronized (this) {
			if (this.dependents != null) {
				tasks = new Task[this.dependents.size()];
				this.dependents.copyInto(tasks);
			} else {
				tasks = Task.EMPTY;
			}
		}
		return tasks;
	}

	protected void execute() {
		if (this.runnable != null) {
			this.runnable.run();
		}
	}

	protected final void setStatus(final int status) {
		this.status = status;
	}

	public final int cancel() {
		return this.scheduler.cancel(this);
	}

	protected abstract int unschedule();

	protected final int getStatus() {
		return this.status;
	}

	public void schedule() {
		synchronized (this.monitor) {
			// Each schedule call resets the completion count to zero before the task is queued.
			this.completions = 0;
		}
		this.scheduler.schedule(this);
	}

	protected abstract void dispatch();

	protected void run() {
		try {
			this.execute();
		} catch (final Throwable t) {
			t.printStackTrace();
		}
		synchronized (this.monitor) {
			++this.completions;
			this.monitor.notifyAll();
		}
		final Task[] tasks = this.copyDependents();
		for (int i = 0; i < tasks.length; ++i) {
			tasks[i].schedule();
		}
	}
}
