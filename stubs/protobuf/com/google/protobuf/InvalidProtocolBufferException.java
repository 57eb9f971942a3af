// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

import java.io.IOException;

/**
 * Malformed or incomplete wire data.
 */
public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
