/*
 * Runs queued requests on a fixed pool of worker threads that share one FIFO queue guarded by a
 * single lock. enqueue adds a request and wakes the workers. Each worker takes the oldest request,
 * runs it outside the lock and loops. start creates and starts the workers once, and stop clears
 * the running flag and wakes them so they exit.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import com.norderex.flashback2dot4.googlemobile.common.thread.ThreadFactory;
import com.norderex.flashback2dot4.googlemobile.common.task.Scheduler;
import com.norderex.flashback2dot4.googlemobile.common.io.HttpConnector;

import java.util.Vector;

public final class RequestDispatcher implements Runnable {
	Scheduler scheduler;
	HttpConnector networkMonitor;

	private Vector pending = new Vector();
	private Object lock = new Object();

	private boolean running;
	private String name;
	private Thread[] workers;
	private ThreadFactory threadFactory;

	public RequestDispatcher(final Scheduler scheduler,
			final ThreadFactory threadFactory,
			final HttpConnector networkMonitor, final String name,
			final int workerThreads) {
		super();

		this.scheduler = scheduler;
		this.threadFactory = threadFactory;
		this.networkMonitor = networkMonitor;
		this.name = name;
		this.workers = new Thread[workerThreads];
	}

	/**
	 * Returns false when the same request is already waiting in the queue, but a request already
	 * taken by a worker can be queued again.
	 */
	boolean enqueue(final RequestImpl request) {
		boolean enqueued = false;

		synchronized (this.lock) {
			if (!this.pending.contains(request)) {
				this.pending.addElement(request);
				this.lock.notifyAll();
				enqueued = true;
			}
		}

		return enqueued;
	}

	public final Request newRequest(final String url) {
		return new RequestImpl(this, url);
	}

	public final void start() {
		synchronized (this.lock) {
			if (!this.running) {
				this.running = true;
				for (int i = 0; i < this.workers.length; i++) {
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
				// Workers are dropped from the array but not interrupted or joined. Each one exits
				// the next time it checks the flag, which may be after it finishes its current
				// request.
				for (int i = 0; i < this.workers.length; i++) {
					this.workers[i] = null;
				}
				this.lock.notifyAll();
			}
		}
	}

	@Override
	public final void run() {
		try {
			while (true) {
				RequestImpl r = null;

				synchronized (this.lock) {
					while (this.running && this.pending.size() == 0) {
						this.lock.wait();
					}

					// A stopped worker returns, empty queue or not. Pending requests stay queued.
					if (!this.running) {
						return;
					}

					r = (RequestImpl) this.pending.elementAt(0);
					this.pending.removeElementAt(0);
				}

				// Catching everything here keeps a failing request from ending its worker thread.
				try {
					r.run();
				} catch (final Throwable t) {
				}
			}
		} catch (final InterruptedException e) {
		}
	}
}
