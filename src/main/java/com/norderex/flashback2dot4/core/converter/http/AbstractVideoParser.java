/*
 * Base for parsers that turn an XML video feed into a model object: parseObject asks the subclass
 * for a converter, runs the shared XmlParser over the stream with it, and builds the ResultBuilder
 * that the parse returns.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.converter.XmlConverter;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.ResultBuilder;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractVideoParser extends BaseParser {

    protected final XmlParser parser;

    public AbstractVideoParser(XmlParser parser) {
        this.parser = Preconditions.checkNotNull(parser, "the parser can't be null");
    }

    @Override
    protected final Object parseObject(InputStream source) throws ParserException, IOException {
        XmlConverter converter = createConverter();
        // The parse result must be a ResultBuilder, or this cast throws ClassCastException.
        ResultBuilder builder = (ResultBuilder) parser.parse(source, converter);
        return builder.build();
    }

    protected abstract XmlConverter createConverter();
}
