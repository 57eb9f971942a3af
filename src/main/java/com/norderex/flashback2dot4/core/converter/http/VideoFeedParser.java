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
        XmlConverterBuilder builder = new XmlConverterBuilder()
                .add("/atom:feed", new FeedHandler(FeedHandler.FEED))
                .add("/atom:feed/openSearch:totalResults",
                        new FeedHandler(FeedHandler.TOTAL_RESULTS))
                .add("/atom:feed/openSearch:startIndex", new FeedHandler(FeedHandler.START_INDEX))
                .add("/atom:feed/openSearch:itemsPerPage",
                        new FeedHandler(FeedHandler.ITEMS_PER_PAGE))
                .add("/atom:feed/atom:link", new FeedHandler(FeedHandler.LINK));
        return VideoParser.addEntry(builder, "/atom:feed/atom:entry", true).build();
    }
}
