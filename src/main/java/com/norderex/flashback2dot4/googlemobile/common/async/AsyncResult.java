/*
 * Minimal contract for an asynchronous result: attach a listener task, then read any error.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import com.norderex.flashback2dot4.googlemobile.common.task.Task;

public interface AsyncResult {
	void setListener(Task task);

	Exception getError();

	boolean hasError();
}
