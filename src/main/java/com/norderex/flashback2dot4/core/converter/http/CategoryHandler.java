/*
 * On close, routes a video's category element by its scheme attribute: plain categories set the
 * category with its label, media-type and release-medium codes go through Mappings lookups, and
 * movie or show genre codes are added as genres.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;

import org.xml.sax.Attributes;

final class CategoryHandler extends ElementHandler {

    CategoryHandler() { }

    @Override
    public void end(ElementStack stack, Attributes attrs, String text) {
        Video.Builder video = stack.peek(Video.Builder.class);
        String scheme = attrs.getValue("scheme");
        // Schemes are matched exactly against fixed strings; an element with any other scheme, or
        // none, changes nothing.
        if ("http://gdata.youtube.com/schemas/2007/categories.cat".equals(scheme)) {
            video.category(text, attrs.getValue("label"));
        } else if ("http://gdata.youtube.com/schemas/2007/mediatypes.cat".equals(scheme)) {
            // The media-type and release-medium lookup results are passed to the builder as they
            // come back, without the null check the genre branches use.
            video.mediaType(Mappings.mediaTypeByCode.get(text));
        } else if ("http://gdata.youtube.com/schemas/2007/releasemediums.cat".equals(scheme)) {
            video.addReleaseMedium(Mappings.releaseMediumByCode.get(text));
        } else if ("http://gdata.youtube.com/schemas/2007/moviegenres.cat".equals(scheme)) {
            Video.Movie.MovieGenre genre = Mappings.movieGenreByCode.get(text);
            // An unknown genre code is logged and skipped, so the builder only ever receives
            // mapped genres.
            if (genre != null) {
                video.addGenre(genre);
            } else {
                L.warn("Unknown movie genre code: " + text);
            }
        } else if ("http://gdata.youtube.com/schemas/2007/showgenres.cat".equals(scheme)) {
            Video.Episode.EpisodeGenre genre = Mappings.episodeGenreByCode.get(text);
            if (genre != null) {
                video.addGenre(genre);
            } else {
                L.warn("Unknown show genre code: " + text);
            }
        }
    }
}
