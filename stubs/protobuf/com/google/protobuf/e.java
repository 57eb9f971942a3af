// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

/**
 * Extension registry (ExtensionRegistryLite). The messages declare no extensions, so it is only
 * passed along.
 */
public final class e {
}
