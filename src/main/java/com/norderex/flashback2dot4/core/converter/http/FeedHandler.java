/*
 * One class serves five registrations, told apart by field. The feed instance offers the
 * Page.Builder on start and polls it on end, which makes the page the last polled object and so
 * the parse result. The link instance acts only on start, where rel and href are at hand, and only
 * for rel=next. The three count instances act on end, once the element's text is complete.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.converter.XmlConverterBuilder;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

/**
 * The atom:feed element, which opens the page, and its paging children: the openSearch counts
 * and the rel=next link.
 */
final class FeedHandler extends ElementHandler {

    private static final int FEED = 0;
    private static final int TOTAL_RESULTS = 1;
    private static final int START_INDEX = 2;
    private static final int ITEMS_PER_PAGE = 3;
    private static final int LINK = 4;

    private final int field;

    private FeedHandler(int field) {
        this.field = field;
    }

    /** Registers the feed element and its paging children. */
    static XmlConverterBuilder addFeed(XmlConverterBuilder builder) {
        return builder.add("/atom:feed", new FeedHandler(FEED))
                .add("/atom:feed/openSearch:totalResults", new FeedHandler(TOTAL_RESULTS))
                .add("/atom:feed/openSearch:startIndex", new FeedHandler(START_INDEX))
                .add("/atom:feed/openSearch:itemsPerPage", new FeedHandler(ITEMS_PER_PAGE))
                .add("/atom:feed/atom:link", new FeedHandler(LINK));
    }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        if (field == FEED) {
            stack.offer(new Page.Builder());
        } else if (field == LINK && "next".equals(attrs.getValue("rel"))) {
            stack.peek(Page.Builder.class).nextUri(Uri.parse(attrs.getValue("href")));
        }
    }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        if (field == FEED) {
            // An untyped poll is enough: every entry has polled its own object by the time the
            // feed closes, so the page is on top.
            stack.poll();
            return;
        }
        Page.Builder page = stack.peek(Page.Builder.class);
        // Text is parsed with a fallback of 0, so a totalResults text of 125 gives
        // totalResults(125). For the link instance the value matches no branch and is dropped.
        int value = Util.parseInt(text, 0);
        if (field == TOTAL_RESULTS) {
            page.totalResults(value);
        } else if (field == START_INDEX) {
            page.startIndex(value);
        } else if (field == ITEMS_PER_PAGE) {
            page.elementsPerPage(value);
        }
    }
}
