/*
 * Groups an artist, the music videos on their tape and the related artists into one result. All
 * fields are public and final, and both lists are wrapped at construction.
 */
package com.norderex.flashback2dot4.core.model;

import java.util.List;

/**
 * An artist with the music videos of their tracks and the artists related to them.
 */
public final class ArtistBundle {

    /**
     * Holds the artist's id, name and biography; none of them is checked for null.
     */
    public static final class Artist {
        public final String id;
        public final String name;
        public final String biography;

        public Artist(String id, String name, String biography) {
            this.id = id;
            this.name = name;
            this.biography = biography;
        }
    }

    /**
     * Shown by its name in the related-artists list.
     */
    public static final class Related {
        public final String id;
        public final String name;

        public Related(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * toString returns the name, so a list showing Related objects displays names without a
         * custom adapter.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public final Artist artist;
    public final List<MusicVideo> artistTape;
    public final List<Related> relatedArtists;

    public ArtistBundle(Artist artist, List<MusicVideo> artistTape, List<Related> relatedArtists) {
        this.artist = artist;
        // Both lists pass through Video.toUnmodifiableList, the same helper used by Page,
        // CatalogueDetails and PricingStructure.
        this.artistTape = Video.toUnmodifiableList(artistTape);
        this.relatedArtists = Video.toUnmodifiableList(relatedArtists);
    }
}
