/*
 * When the element opens, maps its reasonCode attribute, or its name attribute if reasonCode is
 * absent, through Mappings.stateByCode and sets the result as the video's state.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class StateHandler extends ElementHandler {

    StateHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);
        String value = attrs.getValue("reasonCode");
        // Only a missing reasonCode falls back; an empty one is still used.
        value = value == null ? attrs.getValue("name") : value;
        video.state(Mappings.stateByCode.get(value));
    }
}
