/*
 * Builds the converter for a whole video feed by combining the feed-level handlers with the video
 * entry handlers from VideoParser.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlConverter;
import com.norderex.flashback2dot4.core.converter.XmlConverterBuilder;
import com.norderex.flashback2dot4.core.converter.XmlParser;

/**
 * Parses a GData video feed into a Page of Videos with the feed's paging.
 */
public final class VideoFeedParser extends AbstractVideoParser {

    public VideoFeedParser(XmlParser parser) {
        super(parser);
    }

    @Override
    protected XmlConverter createConverter() {
        // Entry handlers are mounted under /atom:feed/atom:entry with inFeed true, so each feed
        // entry gets the same handlers as a standalone entry.
        return VideoParser.addEntry(FeedHandler.addFeed(new XmlConverterBuilder()),
                "/atom:feed/atom:entry", true).build();
    }
}
