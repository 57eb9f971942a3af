/*
 * Static tables built once when the class loads. The enum tables come from byCode, which
 * lower-cases each constant name. The state and quality tables are filled by hand in the static
 * block.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * GData codes to model values. Codes of the enum-named tables are the lower-case constant names
 * ("movie", "dvd", "scifi", "converted"). A code missing from a table looks up to null.
 */
final class Mappings {

    /**
     * MediaType.MOVIE is looked up as movie; lookups are case-sensitive, so MOVIE finds nothing.
     */
    static final Map<String, Video.MediaType> mediaTypeByCode =
            byCode(Video.MediaType.values());
    static final Map<String, Video.ReleaseMedium> releaseMediumByCode =
            byCode(Video.ReleaseMedium.values());
    static final Map<String, Video.Movie.MovieGenre> movieGenreByCode =
            byCode(Video.Movie.MovieGenre.values());
    static final Map<String, Video.Episode.EpisodeGenre> episodeGenreByCode =
            byCode(Video.Episode.EpisodeGenre.values());
    static final Map<String, Video.ThreeDSource> threeDSourceByName =
            byCode(Video.ThreeDSource.values());

    /** yt:state names and reason codes. */
    static final Map<String, Video.State> stateByCode = new HashMap<String, Video.State>();

    /** yt:format numbers of media:content. */
    static final Map<Integer, Stream.Quality> qualityByGdataFormat =
            new HashMap<Integer, Stream.Quality>();

    static {
        // The maps above must be declared before this block: static initializers run in textual
        // order, and put would otherwise meet a null map.
        put(Video.State.PROCESSING, "processing");
        put(Video.State.DELETED, "deleted");
        // Several reason codes fold into one state, so tooLong and blocked both map to REJECTED;
        // codes keep their camel case.
        put(Video.State.REJECTED, "rejected", "copyright", "inappropriate", "duplicate",
                "termsOfUse", "suspended", "tooLong", "blocked");
        put(Video.State.FAILED, "failed", "invalidFormat", "unsupportedCodec", "empty",
                "tooSmall");
        put(Video.State.PRIVATE, "private");
        put(Video.State.COUNTRY_RESTRICTED, "requesterRegion");
        put(Video.State.NOT_AVAILABLE_ON_MOBILE, "limitedSyndication");
        put(Video.State.UNAVAILABLE, "restricted");

        // Only these four format numbers have a quality; any other number looks up to null.
        qualityByGdataFormat.put(1, Stream.Quality.LOW);
        qualityByGdataFormat.put(6, Stream.Quality.MEDIUM);
        qualityByGdataFormat.put(18, Stream.Quality.HIGH);
        qualityByGdataFormat.put(22, Stream.Quality.HD);
    }

    private Mappings() { }

    private static void put(Video.State state, String... codes) {
        for (String code : codes) {
            stateByCode.put(code, state);
        }
    }

    private static <E extends Enum<E>> Map<String, E> byCode(E[] values) {
        Map<String, E> map = new HashMap<String, E>();
        for (E value : values) {
            // Locale.US keeps the keys the same whatever the device locale.
            map.put(value.name().toLowerCase(Locale.US), value);
        }
        return map;
    }
}
