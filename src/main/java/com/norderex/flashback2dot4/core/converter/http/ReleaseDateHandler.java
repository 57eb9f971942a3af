/*
 * On close of the <yt:firstReleased> element, parses its text with the Apache HTTP DateUtils
 * pattern list and stores it as the video's release date.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.xml.sax.Attributes;

final class ReleaseDateHandler extends ElementHandler {

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);
        try {
            video.releaseDate(DateUtils.parseDate(text, new String[] { "yyy-MM-dd" }));
        } catch (DateParseException e) {
            // A date that matches no pattern is logged and leaves the release date unset instead
            // of failing the parse.
            L.warn("Unable to parse <yt:firstReleased> tag", e);
        }
    }
}
