// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builder base (AbstractMessageLite.Builder).
 */
public abstract class b implements k {
    public abstract b a(d input, e extensionRegistry) throws IOException;

    public abstract b c();

    /**
     * Merges a whole message read from input.
     */
    public b a(InputStream input) throws IOException {
        return a(new d(input), new e());
    }

    protected static UninitializedMessageException a(f message) {
        return new UninitializedMessageException(message);
    }
}
