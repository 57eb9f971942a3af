/*
 * Task that waits in the scheduler's delayed queue until its next run time, then moves to the
 * ready queue at its priority. schedule sets that time from the clock, or from an explicit start
 * time, plus the delay. run clears or advances the time before executing and queues the task again
 * afterwards if a time remains. A nextRun of -1 means the task is not scheduled.
 */
package com.norderex.flashback2dot4.googlemobile.common.task;

import com.norderex.flashback2dot4.googlemobile.common.Platform;

public class ScheduledTask extends PriorityTask {
	private long delay;
	private long startTime;
	private long nextRun;
	private long period;
	/**
	 * -1 means unlimited repeats.
	 */
	private int repeatsLeft;
	private boolean fixedRate;

	public ScheduledTask(final Scheduler scheduler) {
		this(scheduler, null);
	}

	public ScheduledTask(final Scheduler scheduler, final Runnable runnable) {
		super(scheduler, runnable);

		this.delay = 0L;
		this.startTime = -1L;
		this.period = -1L;

		this.nextRun = -1L;
		this.repeatsLeft = -1;
		this.fixedRate = false;
	}

	public final synchronized void setDelay(final long delay) {
		this.delay = delay;
	}

	public final synchronized void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	@Override
	public final synchronized int unschedule() {
		int state;
		if (this.scheduler.removeTask(this)) {
			this.nextRun = -1L;
			// Returns repeatsLeft, which is -1 for an unlimited task, whenever the task was still
			// pending, and 0 otherwise.
			state = this.repeatsLeft;
		} else if (this.nextRun != -1L) {
			this.nextRun = -1L;
			state = this.repeatsLeft;
		} else {
			state = 0;
		}
		return state;
	}

	@Override
	public final synchronized void schedule() {
		// A call while nextRun is already set does nothing, so the delay does not restart. For
		// example, delay 20000 at clock 1000 gives nextRun 21000.
		if ((this.repeatsLeft == -1 || this.repeatsLeft > 0)
				&& this.nextRun == -1L) {
			if (this.startTime == -1L) {
				this.nextRun = Platform.getInstance().getClock().now()
						+ this.delay;
			} else {
				this.nextRun = this.startTime + this.delay;
			}
			this.scheduler.schedule(this);
		}
	}

	@Override
	protected final void dispatch() {
		this.scheduler.insertDelayed(this);
	}

	@Override
	protected final void run() {
		synchronized (this) {
			// With period -1 the task runs once per schedule call.
			if (this.period == -1L) {
				this.nextRun = -1L;
			} else {
				if (this.repeatsLeft > 0) {
					--this.repeatsLeft;
				}
				if (this.repeatsLeft == 0) {
					this.nextRun = -1L;
				} else if (this.fixedRate) {
					this.nextRun += this.period;
				} else {
					this.nextRun = Platform.getInstance().getClock().now()
							+ this.period;
				}
			}
		}
		super.run();
		synchronized (this) {
			if (this.nextRun != -1L) {
				this.scheduler.schedule(this);
			}
		}
	}

	public final synchronized long getNextRunTime() {
		return this.nextRun;
	}
}
