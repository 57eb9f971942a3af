/*
 * Reuses EntryParser's feed parsing, with build turning each entry into its title string, and then
 * takes the entries out of the resulting Page.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Page;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * The username suggestion feed, as the List of suggested names (each entry's title).
 */
public final class UsernameSuggestionsParser extends EntryParser {

    public UsernameSuggestionsParser(XmlParser parser) {
        super(parser, true, "atom:title");
    }

    @Override
    protected Object parseObject(InputStream source) throws ParserException, IOException {
        // Copies the Page's entries into a new modifiable ArrayList and drops the Page's paging
        // data.
        return new ArrayList<Object>(((Page) super.parseObject(source)).entries);
    }

    @Override
    Object build(Map<String, String> fields) {
        return fields.get("atom:title");
    }
}
