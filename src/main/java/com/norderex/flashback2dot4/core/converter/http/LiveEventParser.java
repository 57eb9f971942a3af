/*
 * The title is the atom:title text. Start and end come from yt:when's attributes, which
 * FieldHandler stores as yt:when@start and yt:when@end, and Util.parseDate parses them.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.LiveEvent;
import com.norderex.flashback2dot4.core.utils.Util;

import java.util.Map;

/**
 * A live event entry: its title and the start and end of yt:when.
 */
public final class LiveEventParser extends EntryParser {

    public LiveEventParser(XmlParser parser) {
        super(parser, false, "atom:title", "yt:when");
    }

    @Override
    Object build(Map<String, String> fields) {
        return new LiveEvent(fields.get("atom:title"), Util.parseDate(fields.get("yt:when@start")),
                Util.parseDate(fields.get("yt:when@end")));
    }
}
