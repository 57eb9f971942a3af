package com.norderex.flashback2dot4.core.player;

/**
 * Indicates that a stream was missing.
 *
 */
public class MissingStreamException extends Exception {
    /**
     * Checked exception, so callers must catch or declare it.
     */
    public MissingStreamException() {
    }

    public MissingStreamException(String detailMessage) {
        super(detailMessage);
    }
}
