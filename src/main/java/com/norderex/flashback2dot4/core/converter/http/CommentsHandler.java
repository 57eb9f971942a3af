/*
 * When the element opens, parses its href attribute as a Uri and sets it as the comments link on
 * the Video.Builder at the top of the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class CommentsHandler extends ElementHandler {

    CommentsHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);
        video.commentsUri(Uri.parse(attrs.getValue("href")));
    }
}
