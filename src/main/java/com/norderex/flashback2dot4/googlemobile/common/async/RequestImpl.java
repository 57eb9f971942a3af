/*
 * Carries one HTTP request from setup to result on a dispatcher worker. setListener stores the
 * listener and queues the request. run arms a timeout task, opens the connection, sends any body,
 * reads the response, and then completes or fails the operation, which schedules the listener. The
 * results can be read only after completion. Each state change after the network steps, which run
 * without the lock, first checks that the request is still running, so an earlier timeout or
 * cancel wins.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import com.norderex.flashback2dot4.googlemobile.common.task.Scheduler;
import com.norderex.flashback2dot4.googlemobile.common.task.Task;
import com.norderex.flashback2dot4.googlemobile.common.io.HttpConnection;
import com.norderex.flashback2dot4.googlemobile.common.io.IoUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class RequestImpl extends AsyncOperation implements Request, Runnable {
	private RequestDispatcher dispatcher;
	private String url;
	private String method = "GET";
	private InputStream body;
	private String contentType;

	private int statusCode;
	private long contentLength;
	private String mimeType;
	private DataInputStream responseStream;
	private HttpConnection connection;

	/**
	 * In milliseconds: 20000 gives a 20-second timeout unless setTimeout is called before a worker
	 * runs the request.
	 */
	private long timeout = 20000L;

	public RequestImpl(final RequestDispatcher dispatcher, final String url) {
		super();

		this.dispatcher = dispatcher;
		this.url = url;
	}

	private synchronized long getTimeout() {
		return this.timeout;
	}

	@Override
	public final synchronized void setTimeout(final long timeoutMillis) {
		this.timeout = timeoutMillis;
	}

	@Override
	public final synchronized void setBody(final InputStream body) {
		this.body = body;
	}

	@Override
	public final synchronized void setMethod(final String method) {
		this.method = method;
	}

	@Override
	public final synchronized void cancel() {
		// A finished request is left as it is. A request cancelled while still queued makes run
		// return without connecting.
		if (!this.isFinished()) {
			IoUtils.closeQuietly(this.responseStream);
			IoUtils.closeQuietly(this.connection);
			super.cancel();
		}
	}

	@Override
	public final void setListener(final Task task) {
		this.storeListener(task);
		this.dispatcher.enqueue(this);
	}

	@Override
	public final synchronized void setContentType(final String contentType) {
		this.contentType = contentType;
	}

	@Override
	public final synchronized int getStatusCode() {
		this.checkCompleted();
		return this.statusCode;
	}

	@Override
	public final synchronized long getContentLength() {
		this.checkCompleted();
		return this.contentLength;
	}

	@Override
	public final synchronized String getMimeType() {
		this.checkCompleted();
		return this.mimeType;
	}

	@Override
	public final synchronized DataInputStream getStream() {
		this.checkCompleted();
		return this.responseStream;
	}

	// Called by the watchdog task when the request takes too long.
	public final synchronized void onTimeout() {
		// Only a running request fails here. A queued, completed or cancelled one ignores the
		// timeout, and the failure schedules the listener with a WatchdogException as the error.
		if (this.getState() == STATE_RUNNING) {
			this.fail(new WatchdogException());
		}
	}

	@Override
	public final void run() {
		final Scheduler scheduler = this.dispatcher.scheduler;
		final WatchdogTask task = new WatchdogTask(scheduler);
		task.setRequest(this);
		task.setDelay(this.getTimeout());
		task.schedule();

		DataOutputStream out = null;

		try {
			HttpConnection connection;
			InputStream inBody;

			// A request cancelled while queued never runs. The connection opens, and the body
			// copy and response reads below run, without the lock, so onTimeout can still fail
			// the request meanwhile.
			synchronized (this) {
				if (this.getState() == STATE_CANCELLED) {
					return;
				}
				this.setRunning();
			}
			// Only the exact string "POST" opens the connection as a POST, so "post" does not.
			final boolean isPost = this.method.equals("POST");
			connection = this.dispatcher.networkMonitor.open(this.url, isPost);
			synchronized (this) {
				this.connection = connection;
				if (this.contentType != null) {
					this.connection.setHeader("Content-Type",
							this.contentType);
				}

				if (this.body != null) {
					out = this.connection.openOutputStream();
				}

				inBody = this.body;
			}

			// out is non-null exactly when inBody is, because both were set from the same body
			// under the lock.
			if (inBody != null) {
				try {
					IoUtils.copy(inBody, out);
				} finally {
					IoUtils.closeQuietly(out);
				}
			}

			final int code = connection.getResponseCode();
			final long length = connection.getContentLength();
			final String mime = connection.getContentType();
			final DataInputStream respStream = connection.openInputStream();

			// Only a 200 response is reported to the connector, but other codes still complete the
			// request with that status.
			if (code == HttpURLConnection.HTTP_OK) {
				this.dispatcher.networkMonitor.update(true);
			}

			synchronized (this) {
				if (this.getState() == STATE_RUNNING) {
					this.statusCode = code;
					this.contentLength = length;
					this.mimeType = mime;
					this.responseStream = respStream;

					this.complete();
				}
			}
		} catch (final Exception ex) {
			// An exception that comes after a timeout or cancel is dropped rather than overwriting
			// that state.
			synchronized (this) {
				if (this.getState() == STATE_RUNNING) {
					this.fail(ex);
				}
			}
		} finally {
			// Disarms the watchdog: cancel takes a still-pending timeout task off the
			// scheduler.
			task.cancel();
		}
	}
}
