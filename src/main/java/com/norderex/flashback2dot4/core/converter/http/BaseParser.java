/*
 * decode adapts the input and the error type, and subclasses do the parsing in parseObject. A
 * byte[] is wrapped in a stream; anything else must be an InputStream, which decode leaves open
 * for its caller. IOException becomes a ConverterException, while ParserException passes through
 * unchanged since it already is one.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.Converter;
import com.norderex.flashback2dot4.core.converter.ConverterException;
import com.norderex.flashback2dot4.core.converter.ParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A converter of response bodies, given as a byte[] or an InputStream, into model objects.
 */
public abstract class BaseParser implements Converter {

    @Override
    public final Object decode(Object data) throws ConverterException {
        InputStream source = data instanceof byte[]
                ? new ByteArrayInputStream((byte[]) data) : (InputStream) data;
        try {
            return parseObject(source);
        } catch (IOException e) {
            throw new ConverterException("unable to read the document", e);
        }
    }

    protected abstract Object parseObject(InputStream source) throws ParserException, IOException;
}
