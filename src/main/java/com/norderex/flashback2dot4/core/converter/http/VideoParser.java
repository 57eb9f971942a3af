/*
 * Registers, per XML path, the handlers that fill a Video from an entry. addEntry is shared with
 * VideoFeedParser, which mounts the same handlers under the feed's entry path. Paths are absolute
 * from the document root, so the prefix passed in decides where the entry sits, and media:group
 * children are registered under that prefix.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlConverter;
import com.norderex.flashback2dot4.core.converter.XmlConverterBuilder;
import com.norderex.flashback2dot4.core.converter.XmlParser;

/**
 * Parses one GData video entry (/atom:entry) into a Video.
 */
public final class VideoParser extends AbstractVideoParser {

    public VideoParser(XmlParser parser) {
        super(parser);
    }

    @Override
    protected XmlConverter createConverter() {
        // A standalone entry is the document root, hence /atom:entry with inFeed false.
        return addEntry(new XmlConverterBuilder(), "/atom:entry", false).build();
    }

    /**
     * Registers the handlers of a video entry at the given path and below it.
     */
    static XmlConverterBuilder addEntry(XmlConverterBuilder builder, String entry,
            boolean inFeed) {
        // Children of media:group share this prefix, for example
        // /atom:feed/atom:entry/media:group/media:title in a feed.
        String group = entry + "/media:group";
        // Some handler classes serve two paths. StatisticsHandler takes both yt:rating and
        // yt:statistics. AccessControlHandler takes yt:accessControl with false and yt:private
        // with true. The author name and the media:keywords and media:description texts all go
        // through TextHandler, which picks its field by constant. atom:published goes to
        // FallbackPublishedDateHandler, and yt:uploaded to PublishedDateHandler.
        return builder
                .add(entry, new EntryHandler(inFeed))
                .add(entry + "/atom:published", new FallbackPublishedDateHandler())
                .add(entry + "/atom:author/atom:name", new TextHandler(TextHandler.AUTHOR))
                .add(entry + "/atom:link", new LinkHandler())
                .add(entry + "/app:control/yt:state", new StateHandler())
                .add(entry + "/gd:comments/gd:feedLink", new CommentsHandler())
                .add(entry + "/georss:where/gml:Point/gml:pos", new LocationHandler())
                .add(entry + "/yt:accessControl", new AccessControlHandler(false))
                .add(entry + "/yt:availability", new AvailabilityHandler())
                .add(entry + "/yt:firstReleased", new ReleaseDateHandler())
                .add(entry + "/yt:rating", new StatisticsHandler())
                .add(entry + "/yt:statistics", new StatisticsHandler())
                .add(entry + "/yt:threed", new ThreeDHandler())
                .add(group + "/media:category", new CategoryHandler())
                .add(group + "/media:content", new StreamHandler())
                .add(group + "/media:credit", new OwnerHandler())
                .add(group + "/media:description", new TextHandler(TextHandler.DESCRIPTION))
                .add(group + "/media:keywords", new TextHandler(TextHandler.TAGS))
                .add(group + "/media:player", new WatchUriHandler())
                .add(group + "/media:price", new PricingHandler())
                .add(group + "/media:rating", new ContentRatingHandler())
                .add(group + "/media:restriction", new RestrictedCountriesHandler())
                .add(group + "/media:thumbnail", new ThumbnailHandler(false))
                .add(group + "/media:title", new TitleHandler())
                .add(group + "/yt:duration", new DurationHandler())
                .add(group + "/yt:private", new AccessControlHandler(true))
                .add(group + "/yt:uploaded", new PublishedDateHandler())
                .add(group + "/yt:videoid", new VideoIdHandler());
    }
}
