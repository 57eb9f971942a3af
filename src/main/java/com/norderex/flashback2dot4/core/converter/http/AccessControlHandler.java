/*
 * Works from the start attributes alone. With the private flag set it marks the video private
 * whatever the attributes say. Otherwise only action and permission count, so list with any
 * permission but denied changes nothing, and autoPlay with any permission but moderated sets
 * moderated autoplay to false. The Video.Builder must already be on the stack, as EntryHandler
 * offers it.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

/**
 * yt:private makes the video private. yt:accessControl action="list" permission="denied" makes it
 * unlisted, and action="autoPlay" permission="moderated" limits its autoplay.
 */
final class AccessControlHandler extends ElementHandler {

    private final boolean privateElement;

    AccessControlHandler(boolean privateElement) {
        this.privateElement = privateElement;
    }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);
        String action = attrs.getValue("action");
        String permission = attrs.getValue("permission");
        if (privateElement) {
            video.privacy(Video.Privacy.PRIVATE);
        } else if ("list".equals(action) && "denied".equals(permission)) {
            video.privacy(Video.Privacy.UNLISTED);
        } else if ("autoPlay".equals(action)) {
            video.moderatedAutoplay("moderated".equals(permission));
        }
    }
}
