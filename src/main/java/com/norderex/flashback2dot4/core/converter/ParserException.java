/*
 * Thrown when a document is malformed, structured unexpectedly or lacks the expected root object.
 */
package com.norderex.flashback2dot4.core.converter;

public class ParserException extends ConverterException {

    public ParserException(String message) {
        super(message);
    }

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
