/*
 * On close of a rating element, records rating details on the Video.Builder at the top of the
 * stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.text.TextUtils;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Rating;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class ContentRatingHandler extends ElementHandler {

    ContentRatingHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);

        // Any non-empty yt:country attribute marks the video as adult content, whatever the rating
        // text says.
        if (!TextUtils.isEmpty(attrs.getValue("yt:country"))) {
            video.adultContent(true);
        }

        String scheme = attrs.getValue("scheme");
        // A Rating needs both scheme and text; if either is missing or empty none is added.
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(text)) {
            video.addContentRating(new Rating(scheme, text));
        }
    }
}
