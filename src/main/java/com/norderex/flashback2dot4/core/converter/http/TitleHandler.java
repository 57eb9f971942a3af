/*
 * On close, passes the element text as the title to the Video.Builder at the top of the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class TitleHandler extends ElementHandler {

    TitleHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        stack.peek(Video.Builder.class).title(text);
    }
}
