/*
 * When the element opens, reads its seconds attribute through Util.parseInt with 0 as the default,
 * and stores the value as the duration on the Video.Builder at the top of the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

final class DurationHandler extends ElementHandler {

    DurationHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);
        int duration = Util.parseInt(attrs.getValue("seconds"), 0);
        video.duration(duration);
    }
}
