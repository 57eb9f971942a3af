/*
 * IOException type that marks a request failed by its timeout task.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import java.io.IOException;

public class WatchdogException extends IOException {

	public WatchdogException() {
	}

	public WatchdogException(String message) {
		super(message);
	}
}
