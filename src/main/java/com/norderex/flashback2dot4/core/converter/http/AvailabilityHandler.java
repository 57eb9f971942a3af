/*
 * When the element opens, copies its start and end attributes, parsed as dates, onto the
 * Video.Builder at the top of the element stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.text.TextUtils;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

final class AvailabilityHandler extends ElementHandler {

    AvailabilityHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);

        String startStr = attrs.getValue("start");
        String endStr = attrs.getValue("end");

        // A missing or empty attribute leaves that bound unset rather than handing an empty string
        // to the date parser.
        if (!TextUtils.isEmpty(startStr)) {
            video.availabilityStart(Util.parseDate(startStr));
        }

        if (!TextUtils.isEmpty(endStr)) {
            video.availabilityEnd(Util.parseDate(endStr));
        }
    }
}
