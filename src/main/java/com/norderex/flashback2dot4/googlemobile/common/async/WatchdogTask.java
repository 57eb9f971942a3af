/*
 * Scheduled task bound to one request: setRequest must be called before the scheduler runs it,
 * since execute calls onTimeout on the stored request.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import com.norderex.flashback2dot4.googlemobile.common.task.Scheduler;
import com.norderex.flashback2dot4.googlemobile.common.task.ScheduledTask;

/**
 * Watchdog for one request. When its delay runs out, it calls onTimeout.
 */
final class WatchdogTask extends ScheduledTask {
	/**
	 * Package-private and unset until setRequest.
	 */
	RequestImpl request;

	WatchdogTask(final Scheduler scheduler) {
		super(scheduler);
	}

	@Override
	public final void execute() {
		this.request.onTimeout();
	}

	public final void setRequest(final RequestImpl request) {
		this.request = request;
	}
}
