/*
 * When the element opens, builds a Stream from its type, url and yt:format attributes and adds it
 * to the streams of the Video.Builder on top of the stack.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

final class StreamHandler extends ElementHandler {

    StreamHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);
        Stream.Builder stream = new Stream.Builder();
        stream.mimeType(attrs.getValue("type"));
        stream.uri(Uri.parse(attrs.getValue("url")));
        // A missing yt:format, or one Util.parseInt rejects, gives -1, which is still stored as
        // the format.
        int gdataFormat = Util.parseInt(attrs.getValue("yt:format"), -1);
        stream.gdataFormat(gdataFormat);
        Stream.Quality quality = Mappings.qualityByGdataFormat.get(gdataFormat);
        // A format with no mapped quality gets Quality.UNKNOWN instead of null.
        stream.quality(quality == null ? Stream.Quality.UNKNOWN : quality);
        video.addStream(stream.build());
    }
}
