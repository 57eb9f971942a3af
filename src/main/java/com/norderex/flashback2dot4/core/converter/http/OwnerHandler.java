/*
 * On close, sorts the element text by its role attribute into the video's owner or its list of
 * credits.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.text.TextUtils;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class OwnerHandler extends ElementHandler {

    OwnerHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);

        String role = attrs.getValue("role");
        // The uploader role sets the owner, plus a display name when yt:display is present and
        // non-empty.
        if ("uploader".equals(role)) {
            video.owner(text);

            String displayName = attrs.getValue("yt:display");
            if (!TextUtils.isEmpty(displayName)) {
                video.ownerDisplayName(displayName);
            }
        } else if (!TextUtils.isEmpty(role)) {
            video.addCredit(role, text);
        }
    }
}
