/*
 * Runs tasks on a pool of worker threads from two queues guarded by one lock: a ready queue sorted
 * by priority and a delayed queue sorted by run time. Workers sleep until something is ready or
 * the earliest delayed task is due, move due tasks into the ready queue, and run the head outside
 * the lock. A task's status is 0 idle, 1 delayed, 2 ready, 3 running, or 4 scheduled again while
 * running. schedule, removeTask and the worker loop move tasks between these states.
 */
package com.norderex.flashback2dot4.googlemobile.common.task;

import com.norderex.flashback2dot4.googlemobile.common.Clock;
import com.norderex.flashback2dot4.googlemobile.common.Platform;
import com.norderex.flashback2dot4.googlemobile.common.thread.ThreadFactory;
import com.norderex.flashback2dot4.googlemobile.debug.Logger;

import java.util.Vector;

public final class Scheduler implements Runnable {
	protected Vector readyQueue;
	protected Vector delayedQueue;
	protected ThreadFactory threadFactory;
	protected Object lock;

	private int defaultPriority;
	private int maxPriority;
	private int minPriority;

	protected boolean running;
	protected String name;
	protected Thread[] workers;
	protected final Clock clock;

	public Scheduler(final ThreadFactory threadFactory, final String name,
			final int workerThreads) {
		super();

		this.readyQueue = new Vector();
		this.delayedQueue = new Vector();
		this.lock = new Object();
		this.defaultPriority = 127;
		this.maxPriority = 255;
		this.minPriority = 0;
		this.running = false;

		this.threadFactory = threadFactory;
		this.name = name;
		this.workers = new Thread[workerThreads];
		this.clock = Platform.getInstance().getClock();
	}

	private boolean waitForWork() {
		// Waits only when nothing is ready: with no time limit if no task is delayed, otherwise
		// until the earliest run time. An interrupt just ends the wait, and takeNext returning
		// null after an early wake-up only sends the loop around again.
		if (this.readyQueue.isEmpty()) {
			try {
				if (this.delayedQueue.isEmpty()) {
					this.lock.wait();
				} else {
					final ScheduledTask task = (ScheduledTask) this.delayedQueue
							.elementAt(0);
					final long deadline = task.getNextRunTime();
					long now = this.clock.now();
					// Comparing the difference rather than the two times keeps the check correct
					// even if the clock values wrap around.
					if (deadline - now > 0L) {
						this.lock.wait(deadline - now);
					}
				}
			} catch (final InterruptedException e) {
			}
		}
		return this.running;
	}

	private PriorityTask takeNext() {
		long now;
		// Move every delayed task that is due into the ready queue.
		for (now = this.clock.now(); !this.delayedQueue.isEmpty()
				&& ((ScheduledTask) this.delayedQueue.elementAt(0))
						.getNextRunTime() - now <= 0L; now = this.clock.now()) {
			final ScheduledTask task = (ScheduledTask) this.delayedQueue
					.elementAt(0);
			this.delayedQueue.removeElementAt(0);
			this.insertReady(task);
		}
		PriorityTask next;
		if (this.readyQueue.isEmpty()) {
			next = null;
		} else {
			next = (PriorityTask) this.readyQueue.elementAt(0);
			next.setStatus(3);
			this.readyQueue.removeElementAt(0);
		}
		return next;
	}

	final int getDefaultPriority() {
		return this.defaultPriority;
	}

	final void schedule(final Task task) {
		synchronized (this.lock) {
			switch (task.getStatus()) {
			// An idle task queues itself through its own dispatch: PriorityTask goes to the ready
			// queue and ScheduledTask to the delayed one. A task already queued is left alone.
			case 0: {
				task.dispatch();
				break;
			}
			// Scheduling a running task only marks it, and the worker dispatches it again once its
			// run returns.
			case 3: {
				task.setStatus(4);
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	// Keeps the ready queue ordered by descending priority, equal priorities in FIFO order.
	final void insertReady(final PriorityTask task) {
		synchronized (this.lock) {
			final int priority = task.getPriority();
			int min = 0;
			int max = this.readyQueue.size();
			while (min < max) {
				final int mid = (min + max) / 2;
				final int checkPriority = ((PriorityTask) this.readyQueue
						.elementAt(mid)).getPriority();
				// On equal priorities the search moves right, so the new task goes after existing
				// equals. For example, with [200,127,127] a new 127 is inserted at index 3.
				if (priority <= checkPriority) {
					min = mid + 1;
				} else {
					max = mid;
				}
			}
			this.readyQueue.insertElementAt(task, min);
			task.setStatus(2);
			this.lock.notifyAll();
		}
	}

	// Keeps the delayed queue ordered by ascending run time, equal times in FIFO order.
	final void insertDelayed(final ScheduledTask task) {
		synchronized (this.lock) {
			final long time = task.getNextRunTime();
			int min = 0;
			int max = this.delayedQueue.size();
			while (min < max) {
				final int mid = (min + max) / 2;
				// Using >= puts a task after others due at the same time.
				if (time >= ((ScheduledTask) this.delayedQueue
						.elementAt(mid)).getNextRunTime()) {
					min = mid + 1;
				} else {
					max = mid;
				}
			}
			this.delayedQueue.insertElementAt(task, min);
			task.setStatus(1);
			this.lock.notifyAll();
		}
	}

	public final int cancel(final Task task) {
		synchronized (this.lock) {
			return task.unschedule();
		}
	}

	public final void start() {
		synchronized (this.lock) {
			if (!this.running) {
				this.running = true;
				for (int i = 0; i < this.workers.length; ++i) {
					this.workers[i] = this.threadFactory.newThread(this.name
							+ "-" + i, this);
					this.workers[i].start();
				}
			}
		}
	}

	public final void stop() {
		synchronized (this.lock) {
			if (this.running) {
				this.running = false;
				for (int i = 0; i < this.workers.length; ++i) {
					this.workers[i] = null;
				}
				this.lock.notifyAll();
			}
		}
	}

	final boolean removeTask(final Task task) {
		// Returns true only when the task was taken out of a queue. For a running task it resets
		// the status to 0, which also drops any pending rerun, and returns false.
		boolean removed = true;
		synchronized (this.lock) {
			switch (task.getStatus()) {
			case 1: {
				this.delayedQueue.removeElement(task);
				task.setStatus(0);
				this.lock.notifyAll();
				break;
			}
			case 2: {
				this.readyQueue.removeElement(task);
				task.setStatus(0);
				this.lock.notifyAll();
				break;
			}
			case 3:
			case 4: {
				task.setStatus(0);
				removed = false;
				break;
			}
			case 0: {
				removed = false;
				break;
			}
			default: {
				removed = false;
				break;
			}
			}
		}
		return removed;
	}

	@Override
	public final void run() {
		PriorityTask task = null;
		while (true) {
			synchronized (this.lock) {
				if (task != null) {
					// Status 4 means schedule was called during the run, including ScheduledTask's
					// own requeue at the end of its run, so the task is queued again. Otherwise it
					// becomes idle and can be scheduled anew.
					if (task.getStatus() == 4) {
						task.dispatch();
					} else {
						task.setStatus(0);
					}
				}
				// A stopped worker leaves here after finishing its current task, and queued tasks
				// remain in the queues.
				if (!this.waitForWork()) {
					break;
				}
				task = this.takeNext();
			}
			if (task != null) {
				try {
					task.run();
				} catch (final Throwable t) {
					Logger.error("runtime exception thrown by task [" + task
							+ "]", t);
					t.printStackTrace();
				}
			}
		}
	}
}
