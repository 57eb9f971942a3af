/*
 * The Video.Builder offered at start is what the entry's child handlers that peek Video.Builder,
 * such as LinkHandler and StatisticsHandler, find on the stack. In a feed, FeedHandler has offered
 * the Page.Builder beneath it. A lone entry's builder is polled last, so it is returned unbuilt.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

/**
 * Opens a video builder for an atom:entry. In a feed the built video joins the page beneath it;
 * a lone entry leaves its builder as the parse result.
 */
final class EntryHandler extends ElementHandler {

    private final boolean inFeed;

    EntryHandler(boolean inFeed) {
        this.inFeed = inFeed;
    }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        stack.offer(new Video.Builder());
    }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.poll(Video.Builder.class);
        if (inFeed) {
            stack.peek(Page.Builder.class).addEntry(video.build());
        }
    }
}
