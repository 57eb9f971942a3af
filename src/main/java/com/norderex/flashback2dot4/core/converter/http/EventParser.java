/*
 * FieldHandler overwrites atom:category@term for every category, so the last one wins, and an
 * unknown term gives a null action. The target falls back to yt:username only when no yt:videoid
 * was present, and the time comes from atom:updated. Each entry becomes an Event in a Page.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.model.Event;
import com.norderex.flashback2dot4.core.utils.Util;

import java.util.Map;

/**
 * A feed of user events. The action is the term of the entry's last category (the userevents.cat
 * one, such as video_rated); the target is the video id, or else the user name.
 */
public final class EventParser extends EntryParser {

    public EventParser(XmlParser parser) {
        super(parser, true, "atom:category", "atom:author/atom:name", "yt:videoid", "yt:username",
                "atom:updated");
    }

    @Override
    Object build(Map<String, String> fields) {
        Event.Action action = constant(Event.Action.class, fields.get("atom:category@term"));
        String videoId = fields.get("yt:videoid");
        return new Event(action, fields.get("atom:author/atom:name"),
                videoId != null ? videoId : fields.get("yt:username"),
                Util.parseDate(fields.get("atom:updated")));
    }
}
