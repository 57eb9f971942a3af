/*
 * When the element opens, parses its url attribute as a Uri and sets it as the watch link on the
 * Video.Builder at the top of the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class WatchUriHandler extends ElementHandler {

    WatchUriHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        stack.peek(Video.Builder.class).watchUri(Uri.parse(attrs.getValue("url")));
    }
}
