// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

import java.io.IOException;

/**
 * Generated message base (GeneratedMessageLite).
 */
public abstract class f {
    /**
     * The encoded size in bytes.
     */
    public abstract int j();

    public abstract void a(CodedOutputStream output) throws IOException;
}
