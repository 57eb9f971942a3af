/*
 * Carries the cause of a transfer failure, with a flag saying whether retrying is pointless.
 */
package com.norderex.flashback2dot4.core.transfer;

/**
 * A failed transfer. fatal means that retrying cannot help, as after an HTTP 4xx answer.
 */
public final class TransferException extends Exception {

    public final boolean fatal;

    public TransferException(Throwable cause, boolean fatal) {
        super(cause);
        this.fatal = fatal;
    }
}
