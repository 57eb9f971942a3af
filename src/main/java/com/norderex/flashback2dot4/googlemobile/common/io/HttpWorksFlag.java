/*
 * Abstract CachedFlag stored under the key "HttpWorks" that also implements HttpConnector.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

public abstract class HttpWorksFlag extends CachedFlag implements HttpConnector {
    protected HttpWorksFlag() {
        super("HttpWorks");
    }
}
