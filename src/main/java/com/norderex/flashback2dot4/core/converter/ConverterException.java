/*
 * Checked failure of a Converter; ParserException narrows it to parse failures, and BaseParser
 * throws it itself for read errors.
 */
package com.norderex.flashback2dot4.core.converter;

public class ConverterException extends Exception {

    public ConverterException(String message) {
        super(message);
    }

    public ConverterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConverterException(Throwable cause) {
        super(cause);
    }
}
