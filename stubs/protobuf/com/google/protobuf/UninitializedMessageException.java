// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

/**
 * A message that lacks required fields.
 */
public class UninitializedMessageException extends RuntimeException {
    UninitializedMessageException(f message) {
        super(message.getClass().getSimpleName() + " is missing required fields");
    }

    public InvalidProtocolBufferException asInvalidProtocolBufferException() {
        return new InvalidProtocolBufferException(getMessage());
    }
}
