/*
 * The constructor registers three kinds of handler under the entry path: one that opens a fresh
 * field map per entry, a FieldHandler per given path, and, for feeds, FeedHandler's page handlers.
 * parseObject runs XmlParser and turns its result, the last polled object, into the answer. That
 * is the built Page for a feed, or build applied to the lone entry's map.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.converter.XmlConverter;
import com.norderex.flashback2dot4.core.converter.XmlConverterBuilder;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import org.xml.sax.Attributes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parses one Atom entry, or each entry of a feed into a Page, for answers other than videos. The
 * given element paths (relative to the entry) are collected into a field map (see FieldHandler),
 * which build turns into the model object.
 */
abstract class EntryParser extends BaseParser {

    private final XmlParser parser;
    private final XmlConverter converter;
    private final boolean feed;

    EntryParser(XmlParser parser, boolean feed, String... paths) {
        this.parser = Preconditions.checkNotNull(parser, "the parser can't be null");
        this.feed = feed;
        // Field paths are joined to this, so atom:title in a feed is registered as
        // /atom:feed/atom:entry/atom:title.
        String entry = feed ? "/atom:feed/atom:entry" : "/atom:entry";
        XmlConverterBuilder builder = new XmlConverterBuilder().add(entry, new ElementHandler() {
            @Override
            public void start(ElementStack stack, Attributes attrs) {
                // A new map per entry keeps one entry's fields from leaking into the next.
                stack.offer(new HashMap<String, String>());
            }

            @Override
            @SuppressWarnings("unchecked")
            public void end(ElementStack stack, Attributes attrs, String text) {
                Map<String, String> fields = stack.poll(Map.class);
                // A lone entry's map joins no page; since it is polled last, it becomes the parse
                // result.
                if (EntryParser.this.feed) {
                    stack.peek(Page.Builder.class).addEntry(build(fields));
                }
            }
        });
        for (String path : paths) {
            builder.add(entry + "/" + path, new FieldHandler(path));
        }
        if (feed) {
            FeedHandler.addFeed(builder);
        }
        converter = builder.build();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object parseObject(InputStream source) throws ParserException, IOException {
        Object result = parser.parse(source, converter);
        if (result == null) {
            // Take a feed answer given to a lone-entry parser: its root /atom:feed has no handler,
            // nothing is polled, and the result is null.
            throw new ParserException("no " + (feed ? "feed" : "entry") + " in the answer");
        }
        if (feed) {
            return ((Page.Builder) result).build();
        }
        return build((Map<String, String>) result);
    }

    abstract Object build(Map<String, String> fields);

    static Uri uri(String value) {
        return value == null ? null : Uri.parse(value);
    }

    /** The constant named by the upper-cased term; null for a missing or unknown term. */
    static <E extends Enum<E>> E constant(Class<E> type, String term) {
        try {
            // Locale.US keeps upper-casing independent of the device locale, so video_rated always
            // becomes VIDEO_RATED.
            return term == null ? null : Enum.valueOf(type, term.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
