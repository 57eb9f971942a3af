/*
 * As each thumbnail element opens, sorts it by yt:name: poster sets the poster link, hqdefault the
 * high-quality link, and the main thumbnail is chosen by the hqOnly setting.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;

import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class ThumbnailHandler extends ElementHandler {

    /**
     * When true, only the hqdefault image can become the main thumbnail.
     */
    final boolean hqOnly;

    ThumbnailHandler(boolean hqOnly) {
        this.hqOnly = hqOnly;
    }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        Video.Builder video = stack.peek(Video.Builder.class);

        String thumbnailName = attrs.getValue("yt:name");
        Uri thumbnailUrl = Uri.parse(attrs.getValue("url"));

        if ("poster".equals(thumbnailName)) {
            video.posterUri(thumbnailUrl);
        } else {
            boolean isHighQuality = "hqdefault".equals(thumbnailName);
            if (isHighQuality) {
                video.hqThumbnailUri(thumbnailUrl);
            }
            if (hqOnly) {
                if (isHighQuality) {
                    video.thumbnailUri(thumbnailUrl);
                }
            } else {
                // Without hqOnly, default always takes the main slot and any other non-hq name
                // fills it only while empty; e.g. mqdefault then default ends with default.
                if (!isHighQuality && ("default".equals(thumbnailName) || video.getThumbnailUri() == null)) {
                    video.thumbnailUri(thumbnailUrl);
                }
            }
        }
    }
}
