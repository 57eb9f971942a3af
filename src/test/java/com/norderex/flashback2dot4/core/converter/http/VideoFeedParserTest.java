/*
 * Parses hand-written Atom entries through VideoFeedParser and VideoParser and checks the Page and
 * Video fields they fill. FIRST is a full entry with a credit, two formats, two thumbnails and a
 * duration. SECOND carries only an id and a restricted state, so it shows how missing fields come
 * out. A malformed entry must raise ParserException.
 */
package com.norderex.flashback2dot4.core.converter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedParserTest {

    /**
     * Namespace declarations for the root element. The feed test puts them on feed; the entry test
     * splices them into entry, since there entry is the root.
     */
    private static final String NS = " xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:media='http://search.yahoo.com/mrss/'"
            + " xmlns:yt='http://gdata.youtube.com/schemas/2007'"
            + " xmlns:app='http://www.w3.org/2007/app'"
            + " xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'";

    private static final String FIRST = "<entry><published>2011-03-01T12:00:00.000Z</published>"
            + "<media:group><yt:videoid>v1</yt:videoid><media:title>One</media:title>"
            + "<media:credit role='uploader' yt:display='Alice A.'>alice</media:credit>"
            + "<media:content url='http://h/1.3gp' type='video/3gpp' yt:format='1'/>"
            + "<media:content url='http://h/1.mp4' type='video/mp4' yt:format='22'/>"
            + "<media:thumbnail url='http://h/1/default.jpg' yt:name='default'/>"
            + "<media:thumbnail url='http://h/1/hqdefault.jpg' yt:name='hqdefault'/>"
            + "<yt:duration seconds='215'/></media:group></entry>";

    /**
     * Restricted with reason limitedSyndication, and with no published element.
     */
    private static final String SECOND = "<entry><app:control>"
            + "<yt:state name='restricted' reasonCode='limitedSyndication'/></app:control>"
            + "<media:group><yt:videoid>v2</yt:videoid></media:group></entry>";

    /**
     * Prepends an XML declaration so every test document starts the same way; decode takes the
     * text as UTF-8 bytes.
     */
    private static Object parse(AbstractVideoParser parser, String xml) throws Exception {
        return parser.decode(("<?xml version='1.0'?>" + xml).getBytes("UTF-8"));
    }

    @Test
    public void feedParsesIntoPageOfVideos() throws Exception {
        Page page = (Page) parse(new VideoFeedParser(new XmlParser()), "<feed" + NS + ">"
                + "<openSearch:totalResults>5</openSearch:totalResults>"
                + "<link rel='next' href='http://h/feed?start-index=3'/>" + FIRST + SECOND
                + "</feed>");

        assertEquals(2, page.entries.size());
        // totalResults comes from the openSearch element, not from the two entries actually
        // present; nextUri is the href of the link whose rel is next.
        assertEquals(5, page.totalResults);
        assertEquals("http://h/feed?start-index=3", page.nextUri.toString());
        Video one = (Video) page.entries.get(0);
        assertEquals("v1", one.id);
        assertEquals("One", one.title);
        assertEquals("alice", one.owner);
        assertEquals("Alice A.", one.ownerDisplayName);
        assertEquals(215, one.duration);
        assertEquals(Video.State.PLAYABLE, one.state);
        // Epoch milliseconds for FIRST's published timestamp, which is given in UTC.
        assertEquals(new Date(1298980800000L), one.publishedDate);
        // Streams keep document order: format 1 maps to LOW and format 22 to HD.
        assertEquals(Stream.Quality.LOW, one.streams.get(0).quality);
        assertEquals(Stream.Quality.HD, one.streams.get(1).quality);
        // Thumbnails are told apart by yt:name, default or hqdefault.
        assertEquals("http://h/1/default.jpg", one.thumbnailUri.toString());
        assertEquals("http://h/1/hqdefault.jpg", one.hqThumbnailUri.toString());
        Video two = (Video) page.entries.get(1);
        assertEquals("v2", two.id);
        // A restricted state with limitedSyndication becomes NOT_AVAILABLE_ON_MOBILE rather than
        // PLAYABLE.
        assertEquals(Video.State.NOT_AVAILABLE_ON_MOBILE, two.state);
        assertNull(two.publishedDate);
    }

    @Test
    public void entryParsesAlone() throws Exception {
        Video video = (Video) parse(new VideoParser(new XmlParser()),
                FIRST.replace("<entry>", "<entry" + NS + ">"));

        assertEquals("v1", video.id);
        assertEquals(2, video.streams.size());
    }

    @Test(expected = ParserException.class)
    public void brokenDocumentFails() throws Exception {
        // media:group is never closed, so the XML is not well formed.
        parse(new VideoParser(new XmlParser()), "<entry" + NS + "><media:group></entry>");
    }
}
