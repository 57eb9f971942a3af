/*
 * Contract for an HTTP request: set the method, timeout, content type and body, then read the
 * status, length, MIME type and response stream.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import java.io.DataInputStream;
import java.io.InputStream;

public interface Request extends AsyncResult {

	void setMethod(String method);

	void setTimeout(long timeoutMillis);

	void setContentType(String type);

	void setBody(InputStream body);

	void cancel();

	int getStatusCode();

	long getContentLength();

	String getMimeType();

	DataInputStream getStream();
}
