/*
 * Collects the author name, content and published time as fields, with the nested author path also
 * serving as the field key. The feed flag picks a single Comment or a Page of them.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Comment;
import com.norderex.flashback2dot4.core.utils.Util;

import java.util.Map;

/**
 * A comment entry, or a feed of them.
 */
public final class CommentParser extends EntryParser {

    public CommentParser(XmlParser parser, boolean feed) {
        super(parser, feed, "atom:author/atom:name", "atom:content", "atom:published");
    }

    @Override
    Object build(Map<String, String> fields) {
        return new Comment(fields.get("atom:author/atom:name"), fields.get("atom:content"),
                Util.parseDate(fields.get("atom:published")));
    }
}
