/*
 * The edit link is read from the atom:link field keyed by rel edit, and the video feed from
 * atom:content's src attribute; either one missing gives a null URI. The feed flag picks one
 * Playlist or a Page.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Playlist;

import java.util.Map;

/**
 * A playlist entry, or a feed of them: the title, the video feed (content src) and the edit link.
 */
public final class PlaylistParser extends EntryParser {

    public PlaylistParser(XmlParser parser, boolean feed) {
        super(parser, feed, "atom:title", "atom:content", "atom:link");
    }

    @Override
    Object build(Map<String, String> fields) {
        return new Playlist(fields.get("atom:title"), uri(fields.get("atom:content@src")),
                uri(fields.get("atom:link#edit@href")));
    }
}
