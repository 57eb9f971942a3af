/*
 * Decodes raw response data into a model object, or throws ConverterException.
 */
package com.norderex.flashback2dot4.core.converter;

public interface Converter {

    Object decode(Object data) throws ConverterException;
}
