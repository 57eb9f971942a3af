/*
 * On close, passes the element text unchanged to the where field of the Video.Builder at the top
 * of the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class LocationHandler extends ElementHandler {

    LocationHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        stack.peek(Video.Builder.class).where(text);
    }
}
