// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

/**
 * Generated builder base (GeneratedMessageLite.Builder).
 */
public abstract class g extends b {
    public abstract g b();
}
