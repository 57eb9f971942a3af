// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

/**
 * Wire number to enum constant lookup (Internal.EnumLiteMap).
 */
public interface i {
    Object findValueByNumber(int number);
}
