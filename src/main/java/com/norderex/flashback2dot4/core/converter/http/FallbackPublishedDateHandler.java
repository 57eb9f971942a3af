/*
 * On close, sets the published date from the element text only when none is set yet;
 * PublishedDateHandler sets the date unconditionally, so its value wins in either element order.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

final class FallbackPublishedDateHandler extends ElementHandler {

    FallbackPublishedDateHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);
        if (video.getPublishedDate() == null) {
            video.publishedDate(Util.parseDate(text));
        }
    }
}
