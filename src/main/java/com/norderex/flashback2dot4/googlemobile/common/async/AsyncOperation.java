/*
 * Tracks the lifecycle of one asynchronous operation as an int state, an optional error and one
 * listener task. Subclasses call setRunning, then complete or fail, and both of those schedule the
 * stored listener; cancel only changes the state and schedules nothing. Every accessor and mutator
 * is synchronized on the instance, so subclasses can wrap longer sections in synchronized(this)
 * and still see a consistent state.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import com.norderex.flashback2dot4.googlemobile.common.task.Task;

public abstract class AsyncOperation implements AsyncResult {
	protected static final int STATE_RUNNING = 1;
	private static final int STATE_COMPLETED = 2;
	private static final int STATE_FAILED = 3;
	protected static final int STATE_CANCELLED = 4;

	private Task task;
	/**
	 * Starts at zero, which is none of the named states, so checkCompleted throws and isFinished
	 * is false until the operation completes or fails.
	 */
	private int state;
	private Exception error;

	protected AsyncOperation() {
		this.resetState();
	}

	private synchronized void setState(final int state) {
		this.state = state;
	}

	private synchronized void setError(final Exception error) {
		this.error = error;
	}

	private synchronized void setCancelled() {
		this.setState(STATE_CANCELLED);
	}

	private synchronized void resetState() {
		this.state = 0;
	}

	private synchronized void notifyListener() {
		// With no listener stored, completion and failure notify nobody, and a listener stored
		// afterwards is not scheduled for that earlier outcome.
		if (this.task != null) {
			this.task.schedule();
		}
	}

	protected final synchronized void checkCompleted() {
		if (this.state != STATE_COMPLETED) {
			throw new IllegalStateException("state != STATE_COMPLETED");
		}
	}

	protected final synchronized void storeListener(final Task task) {
		this.task = task;
	}

	protected final synchronized void fail(final Exception error) {
		this.setState(STATE_FAILED);
		this.setError(error);
		this.notifyListener();
	}

	public synchronized void cancel() {
		this.setCancelled();
	}

	@Override
	public final synchronized Exception getError() {
		return this.error;
	}

	@Override
	public final synchronized boolean hasError() {
		return this.error != null;
	}

	public final synchronized int getState() {
		return this.state;
	}

	public final synchronized boolean isFinished() {
		// A cancelled operation is not counted as finished.
		return this.state == STATE_COMPLETED || this.state == STATE_FAILED;
	}

	protected final synchronized void setRunning() {
		this.setState(STATE_RUNNING);
	}

	protected final synchronized void complete() {
		this.setState(STATE_COMPLETED);
		this.notifyListener();
	}
}
