/*
 * On close, turns a country deny restriction into the set of country codes the video is blocked
 * in.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;

final class RestrictedCountriesHandler extends ElementHandler {

    RestrictedCountriesHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);

        // Only type country with relationship deny counts; other types or relationships leave the
        // builder untouched.
        if (("country".equals(attrs.getValue("type")))
            && "deny".equals(attrs.getValue("relationship"))) {
            // The text is split on single spaces after trimming and normalising, and the HashSet
            // drops repeats, so US DE US yields two codes.
            Set<String> countryCodes = new HashSet<String>();
            Collections
                .addAll(countryCodes, Util.normalizeSpaces(text.trim()).split(" "));
            video.restrictedCountries(countryCodes);
        }
    }
}
