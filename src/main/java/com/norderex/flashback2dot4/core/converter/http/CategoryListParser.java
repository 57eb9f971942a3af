/*
 * Parses a category document into a list of Category objects sorted by label. The constructor
 * wires one handler per path: the root pushes the list, each entry builds a category, and
 * browsable and deprecated children adjust it before it is added. parseObject runs the shared
 * XmlParser with that converter and sorts the returned list in place.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.converter.XmlConverter;
import com.norderex.flashback2dot4.core.converter.XmlConverterBuilder;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Category;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class CategoryListParser extends BaseParser {
    
    private final XmlParser parser;
    private final XmlConverter converter;

    public CategoryListParser(XmlParser parser) {
        this.parser = Preconditions.checkNotNull(parser, "the parser can't be null");
        // The converter is built once and reused by every parse, so per-parse state lives on the
        // element stack, not in the handlers, which hold only this parser.
        converter = new XmlConverterBuilder()
                .add("/app:categories", new CategoriesHandler(this))
                .add("/app:categories/atom:category",
                        new CategoryEntryHandler(this))
                .add("/app:categories/atom:category/yt:browsable",
                        new BrowsableHandler(this))
                .add("/app:categories/atom:category/yt:deprecated",
                        new DeprecatedHandler(this)).build();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object parseObject(InputStream source) throws ParserException,
            IOException {
        List<Category> entries = (List<Category>) parser.parse(source, converter);
        // Sorting happens after parsing, so the list order follows labels, not the document order.
        Collections.sort(entries, new CategoryLabelComparator(this));
        return entries;
    }
}
