/*
 * Acts on start from attributes alone. Each count group hangs on one attribute: viewCount sets the
 * view count, and numLikes being present sets both likes and dislikes, so numDislikes is never
 * read without numLikes. Values are parsed with a fallback of 0. The entry's Video.Builder must be
 * on the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

/**
 * Reads the counts of yt:statistics (viewCount) and yt:rating (numLikes, numDislikes). A count
 * the element does not carry is left as it is.
 */
final class StatisticsHandler extends ElementHandler {

    StatisticsHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);
        if (attrs.getValue("viewCount") != null) {
            video.viewCount(Util.parseInt(attrs.getValue("viewCount"), 0));
        }
        if (attrs.getValue("numLikes") != null) {
            video.likesCount(Util.parseInt(attrs.getValue("numLikes"), 0));
            video.dislikesCount(Util.parseInt(attrs.getValue("numDislikes"), 0));
        }
    }
}
