/*
 * On close, parses the element text with Util.parseDate and sets it as the published date,
 * replacing any value FallbackPublishedDateHandler set before.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

final class PublishedDateHandler extends ElementHandler {

    PublishedDateHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        stack.peek(Video.Builder.class).publishedDate(Util.parseDate(text));
    }
}
