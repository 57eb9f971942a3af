// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

import java.io.IOException;

/**
 * Message builder (MessageLite.Builder).
 */
public interface k {
    /**
     * Merges fields read from input until its end or an end-group tag.
     */
    k b(d input, e extensionRegistry) throws IOException;
}
