/*
 * On close, marks the video on top of the stack as 3D and sets its source from the source
 * attribute looked up in Mappings.threeDSourceByName, passing the result on as is.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class ThreeDHandler extends ElementHandler {

    ThreeDHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);
        video.is3d(true);

        Video.ThreeDSource source = Mappings.threeDSourceByName.get(attrs.getValue("source"));
        video.threeDSource(source);
    }
}
