/*
 * Reads a transcript document with the DOM helper it shares with VastParser and returns either its
 * tracks or its timed cues. The constructor flag fixes that choice for the instance. For cues, two
 * passes over the same text elements fill one sorted map. The first pass puts an empty string at
 * every cue's end time, and the second puts each cue's text at its start time, so a start that
 * equals an earlier cue's end overwrites the blank.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.model.SubtitleTrack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Either a transcript list (track elements with lang_code and name, under the video's docid) as a
 * List of SubtitleTrack, or a transcript (text elements with start and dur in seconds) as a
 * TreeMap from ms to the text shown from then on, with an empty text where a cue ends.
 */
public final class SubtitlesParser extends BaseParser {

    /**
     * Fixed per instance, so one parser handles only one of the two document kinds.
     */
    private final boolean trackList;

    public SubtitlesParser(boolean trackList) {
        this.trackList = trackList;
    }

    @Override
    protected Object parseObject(InputStream source) throws ParserException, IOException {
        Document document = VastParser.document(source);
        String videoId = document.getDocumentElement().getAttribute("docid");
        NodeList nodes = document.getElementsByTagName(trackList ? "track" : "text");
        List<SubtitleTrack> tracks = new ArrayList<SubtitleTrack>();
        TreeMap<Integer, String> cues = new TreeMap<Integer, String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            if (trackList) {
                tracks.add(new SubtitleTrack(node.getAttribute("lang_code"), node.getAttribute("name"), videoId));
            } else {
                // The end is start plus dur, each rounded on its own: start "1.5" and dur "2.25"
                // give 1500 + 2250 = 3750 ms.
                cues.put(millis(node.getAttribute("start")) + millis(node.getAttribute("dur")), "");
            }
        }
        if (trackList) {
            return tracks;
        }
        // Starts are written after all ends so back-to-back cues keep their text: if one cue ends
        // at 3750 and the next starts at 3750, key 3750 holds the next cue's text, not an empty
        // string.
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            cues.put(millis(node.getAttribute("start")), node.getTextContent().trim());
        }
        return cues;
    }

    private static int millis(String seconds) throws ParserException {
        try {
            // Rounds to the nearest ms, so "1.5" gives 1500. A missing attribute reads as an empty
            // string, which fails to parse and becomes a ParserException.
            return Math.round(Float.parseFloat(seconds) * 1000);
        } catch (NumberFormatException e) {
            throw new ParserException("bad time " + seconds, e);
        }
    }
}
