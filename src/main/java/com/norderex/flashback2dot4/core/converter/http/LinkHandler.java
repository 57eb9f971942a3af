/*
 * Reads only attributes, so it acts on start. A link without href is skipped before its rel is
 * looked at. The edit rel is matched as a bare word, the related and live event rels by their full
 * URIs. Each match sets a field on the Video.Builder, so the entry's builder must be on the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

/**
 * The entry's links the app follows: edit (for deletes and updates), related videos and the live
 * event. Other links are ignored.
 */
final class LinkHandler extends ElementHandler {

    LinkHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);
        String rel = attrs.getValue("rel");
        String href = attrs.getValue("href");
        if (href == null) {
            return;
        }
        if ("edit".equals(rel)) {
            video.editUri(Uri.parse(href));
        } else if ("http://gdata.youtube.com/schemas/2007#video.related".equals(rel)) {
            video.relatedUri(Uri.parse(href));
        } else if ("http://gdata.youtube.com/schemas/2007#live.event".equals(rel)) {
            video.liveEventUri(Uri.parse(href));
        }
    }
}
