/*
 * When an element ends, stores its text into the Video.Builder on top of the element stack. Each
 * instance writes one field, chosen by one of the int constants below.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

/**
 * Copies an element's text into one text field of the video. The author name comes before
 * media:group in an entry, so the uploader credit, when present, overrides it.
 */
final class TextHandler extends ElementHandler {

    static final int DESCRIPTION = 0;
    static final int TAGS = 1;
    static final int AUTHOR = 2;

    private final int field;

    TextHandler(int field) {
        this.field = field;
    }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);
        if (field == DESCRIPTION) {
            video.description(text);
        } else if (field == TAGS) {
            video.tags(text);
        } else {
            video.owner(text);
        }
    }
}
