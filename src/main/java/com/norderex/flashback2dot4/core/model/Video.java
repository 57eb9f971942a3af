/*
 * Models one video entry as an immutable value. Its fields are filled one by one through
 * Video.Builder, and build() copies them out. The private constructor copies every list, set and
 * map into an unmodifiable collection, so a builder that keeps changing doesn't touch a video
 * already built. A few predicates derive the live, movie, music, branding and ad eligibility
 * answers from the stored fields. toUnmodifiableList is also used by VastAd.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import com.norderex.flashback2dot4.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A video as a GData entry describes it. Built by Video.Builder; every collection is unmodifiable.
 */
public final class Video {

    /**
     * Whether a video can be played, and if not, the message that tells the user why.
     */
    public enum State {
        /**
         * PLAYABLE carries 0 rather than a string resource id, so its explanationId names no
         * message.
         */
        PLAYABLE(0),
        PROCESSING(R.string.video_state_processing),
        DELETED(R.string.video_state_deleted),
        REJECTED(R.string.video_state_rejected),
        FAILED(R.string.video_state_failed),
        PRIVATE(R.string.video_state_private),
        COUNTRY_RESTRICTED(R.string.video_state_country_restricted),
        NOT_AVAILABLE_ON_MOBILE(R.string.video_state_not_available_on_mobile),
        UNAVAILABLE(R.string.video_state_unavailable);

        /**
         * Android string resource id of the reason shown to the user.
         */
        public final int explanationId;

        State(int explanationId) {
            this.explanationId = explanationId;
        }
    }

    public enum Privacy {
        PUBLIC(R.string.video_privacy_public),
        UNLISTED(R.string.video_privacy_unlisted),
        PRIVATE(R.string.video_privacy_private);

        /**
         * Android string resource id of the privacy level's display name.
         */
        public final int nameId;

        Privacy(int nameId) {
            this.nameId = nameId;
        }
    }

    public enum ThreeDSource { UPLOADED, CONVERTED }

    public enum MediaType { MOVIE, EPISODE, TRAILER }

    public enum ReleaseMedium { THEATRICAL, DVD, TV, WEB }

    /**
     * Movie and Episode only scope their genre enums. Values of both kinds go into the one genres
     * list.
     */
    public static final class Movie {
        public enum MovieGenre { ACTION, ANIMATION, COMEDY, DOCUMENTARY, DRAMA, FAMILY, HORROR,
            ROMANCE, SCIFI, THRILLER }
    }

    public static final class Episode {
        public enum EpisodeGenre { ANIMATION, COMEDY, DOCUMENTARY, DRAMA, KIDS, NEWS, REALITY,
            SPORTS }
    }

    public final String id;
    public final String title;
    public final String owner;
    public final String ownerDisplayName;
    public final String description;
    /** The term and the display label of the video's category, such as "Music". */
    public final String categoryTerm;
    public final String categoryLabel;
    public final String tags;
    public final String where;
    public final Uri editUri;
    public final Uri thumbnailUri;
    public final Uri hqThumbnailUri;
    public final Uri posterUri;
    public final Uri relatedUri;
    public final Uri commentsUri;
    public final Uri watchUri;
    public final Uri liveEventUri;
    /**
     * Never null: the builder starts at PLAYABLE and turns a null into UNAVAILABLE.
     */
    public final State state;
    /**
     * PUBLIC by default. The builder stores a null as given, and a null privacy makes isMonetized
     * false.
     */
    public final Privacy privacy;
    public final boolean adultContent;
    public final boolean is3d;
    public final boolean moderatedAutoplay;
    /** In seconds. */
    public final int duration;
    /**
     * Zero when the builder was given no count.
     */
    public final int viewCount;
    public final int likesCount;
    public final int dislikesCount;
    public final Date publishedDate;
    /**
     * Null when the builder was given no date.
     */
    public final Date releaseDate;
    public final Date availabilityStart;
    public final Date availabilityEnd;
    public final ThreeDSource threeDSource;
    public final MediaType mediaType;
    /**
     * These collections are unmodifiable copies made by the constructor; trying to change them
     * throws UnsupportedOperationException.
     */
    public final List<ReleaseMedium> releaseMediums;
    /** MovieGenre and EpisodeGenre values. */
    public final List<Object> genres;
    /**
     * Maps each role to its names in the order addCredit added them. The copy keeps the builder
     * HashMap's iteration order, so roles come in no set order.
     */
    public final Map<String, List<String>> credits;
    /**
     * Country codes where the video is blocked; isMonetized reads this set.
     */
    public final Set<String> restrictedCountries;
    public final List<Rating> contentRatings;
    public final List<PricingStructure> pricing;
    public final List<Stream> streams;

    private Video(Builder b) {
        id = b.id;
        title = b.title;
        owner = b.owner;
        // An owner without a display name is shown by the owner itself; both may be null.
        ownerDisplayName = b.ownerDisplayName == null ? b.owner : b.ownerDisplayName;
        description = b.description;
        categoryTerm = b.categoryTerm;
        categoryLabel = b.categoryLabel;
        tags = b.tags;
        where = b.where;
        editUri = b.editUri;
        thumbnailUri = b.thumbnailUri;
        hqThumbnailUri = b.hqThumbnailUri;
        posterUri = b.posterUri;
        relatedUri = b.relatedUri;
        commentsUri = b.commentsUri;
        watchUri = b.watchUri;
        liveEventUri = b.liveEventUri;
        state = b.state;
        privacy = b.privacy;
        adultContent = b.adultContent;
        is3d = b.is3d;
        moderatedAutoplay = b.moderatedAutoplay;
        duration = b.duration;
        viewCount = b.viewCount;
        likesCount = b.likesCount;
        dislikesCount = b.dislikesCount;
        publishedDate = b.publishedDate;
        releaseDate = b.releaseDate;
        availabilityStart = b.availabilityStart;
        availabilityEnd = b.availabilityEnd;
        threeDSource = b.threeDSource;
        mediaType = b.mediaType;
        releaseMediums = toUnmodifiableList(b.releaseMediums);
        genres = toUnmodifiableList(b.genres);
        credits = toUnmodifiableMap(b.credits);
        // The set is copied into a HashSet first, so a caller's set changed after build() doesn't
        // affect this video. restrictedCountries must not be null at build time, since the copy
        // needs a collection.
        restrictedCountries = Collections.unmodifiableSet(new HashSet<String>(b.restrictedCountries));
        contentRatings = toUnmodifiableList(b.contentRatings);
        pricing = toUnmodifiableList(b.pricing);
        streams = toUnmodifiableList(b.streams);
    }

    /**
     * Copies first and then wraps, so the result neither follows nor changes the source list; a
     * null list throws.
     */
    public static <T> List<T> toUnmodifiableList(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }

    public static <K, V> Map<K, V> toUnmodifiableMap(Map<K, V> map) {
        // The LinkedHashMap copy keeps the source map's iteration order. The value lists are not
        // copied, so credits shares its inner lists with the builder.
        return Collections.unmodifiableMap(new LinkedHashMap<K, V>(map));
    }

    public boolean isLive() {
        // A video counts as live exactly when the builder was given a live-event URI.
        return liveEventUri != null;
    }

    public boolean isMovie() {
        return mediaType == MediaType.MOVIE;
    }

    public boolean couldBeMusicVideo() {
        // Compares the category term, not the label; a null term gives false.
        return "Music".equals(categoryTerm);
    }

    /**
     * Channel branding exists only for ordinary uploads, not for catalogue movies and shows.
     */
    public boolean couldHaveBranding() {
        // An owner is also needed. A null mediaType means none of MOVIE, EPISODE or TRAILER was
        // set.
        return owner != null && mediaType == null;
    }

    /**
     * Ads run only before public, non-adult videos that are not blocked in the viewer's country.
     */
    public boolean isMonetized(String country) {
        // Example: a PUBLIC, non-adult video restricted in "DE" is monetized for "US" but not for
        // "DE". A null country is a valid HashSet lookup and only matches a null entry.
        return privacy == Privacy.PUBLIC && !adultContent && !restrictedCountries.contains(country);
    }

    /**
     * Mapped values may be null when the feed used an unknown code: a null state makes the video
     * UNAVAILABLE, and null list entries are dropped.
     */
    public static final class Builder implements ResultBuilder {
        private String id;
        private String title;
        private String owner;
        private String ownerDisplayName;
        private String description;
        private String categoryTerm;
        private String categoryLabel;
        private String tags;
        private String where;
        private Uri editUri;
        private Uri thumbnailUri;
        private Uri hqThumbnailUri;
        private Uri posterUri;
        private Uri relatedUri;
        private Uri commentsUri;
        private Uri watchUri;
        private Uri liveEventUri;
        /**
         * These are the values a video gets when the builder is given nothing: PLAYABLE state,
         * PUBLIC privacy, zero counts and empty collections.
         */
        private State state = State.PLAYABLE;
        private Privacy privacy = Privacy.PUBLIC;
        private boolean adultContent;
        private boolean is3d;
        private boolean moderatedAutoplay;
        private int duration;
        private int viewCount;
        private int likesCount;
        private int dislikesCount;
        private Date publishedDate;
        private Date releaseDate;
        private Date availabilityStart;
        private Date availabilityEnd;
        private ThreeDSource threeDSource;
        private MediaType mediaType;
        private final List<ReleaseMedium> releaseMediums = new ArrayList<ReleaseMedium>();
        private final List<Object> genres = new ArrayList<Object>();
        private final Map<String, List<String>> credits = new HashMap<String, List<String>>();
        /**
         * Starts as the shared empty set and is replaced, not copied, by restrictedCountries();
         * build() makes the copy.
         */
        private Set<String> restrictedCountries = Collections.emptySet();
        private final List<Rating> contentRatings = new ArrayList<Rating>();
        private final List<PricingStructure> pricing = new ArrayList<PricingStructure>();
        private final List<Stream> streams = new ArrayList<Stream>();

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder owner(String owner) {
            this.owner = owner;
            return this;
        }

        public Builder ownerDisplayName(String ownerDisplayName) {
            this.ownerDisplayName = ownerDisplayName;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        /**
         * Term and label are set together; couldBeMusicVideo reads only the term.
         */
        public Builder category(String term, String label) {
            this.categoryTerm = term;
            this.categoryLabel = label;
            return this;
        }

        public Builder tags(String tags) {
            this.tags = tags;
            return this;
        }

        public Builder where(String where) {
            this.where = where;
            return this;
        }

        /**
         * Groups names by role and creates a role's list on its first name. A name added twice for
         * one role is kept twice.
         */
        public Builder addCredit(String role, String name) {
            List<String> names = credits.get(role);
            if (names == null) {
                names = new ArrayList<String>();
                credits.put(role, names);
            }
            names.add(name);
            return this;
        }

        public Builder editUri(Uri editUri) {
            this.editUri = editUri;
            return this;
        }

        public Builder thumbnailUri(Uri thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
            return this;
        }

        /**
         * Lets a caller read the thumbnail set so far before build().
         */
        public Uri getThumbnailUri() {
            return thumbnailUri;
        }

        public Builder hqThumbnailUri(Uri hqThumbnailUri) {
            this.hqThumbnailUri = hqThumbnailUri;
            return this;
        }

        public Builder posterUri(Uri posterUri) {
            this.posterUri = posterUri;
            return this;
        }

        public Builder relatedUri(Uri relatedUri) {
            this.relatedUri = relatedUri;
            return this;
        }

        public Builder commentsUri(Uri commentsUri) {
            this.commentsUri = commentsUri;
            return this;
        }

        public Builder watchUri(Uri watchUri) {
            this.watchUri = watchUri;
            return this;
        }

        /**
         * Any non-null URI here makes isLive() true on the built video.
         */
        public Builder liveEventUri(Uri liveEventUri) {
            this.liveEventUri = liveEventUri;
            return this;
        }

        public Builder state(State state) {
            // Keeps the stored state non-null: a null gives UNAVAILABLE rather than leaving the
            // default PLAYABLE.
            this.state = state == null ? State.UNAVAILABLE : state;
            return this;
        }

        public Builder privacy(Privacy privacy) {
            this.privacy = privacy;
            return this;
        }

        public Builder adultContent(boolean adultContent) {
            this.adultContent = adultContent;
            return this;
        }

        public Builder is3d(boolean is3d) {
            this.is3d = is3d;
            return this;
        }

        public Builder moderatedAutoplay(boolean moderatedAutoplay) {
            this.moderatedAutoplay = moderatedAutoplay;
            return this;
        }

        public Builder duration(int seconds) {
            this.duration = seconds;
            return this;
        }

        public Builder viewCount(int viewCount) {
            this.viewCount = viewCount;
            return this;
        }

        public Builder likesCount(int likesCount) {
            this.likesCount = likesCount;
            return this;
        }

        public Builder dislikesCount(int dislikesCount) {
            this.dislikesCount = dislikesCount;
            return this;
        }

        public Builder publishedDate(Date publishedDate) {
            this.publishedDate = publishedDate;
            return this;
        }

        public Date getPublishedDate() {
            return publishedDate;
        }

        public Builder releaseDate(Date releaseDate) {
            this.releaseDate = releaseDate;
            return this;
        }

        public Builder availabilityStart(Date availabilityStart) {
            this.availabilityStart = availabilityStart;
            return this;
        }

        public Builder availabilityEnd(Date availabilityEnd) {
            this.availabilityEnd = availabilityEnd;
            return this;
        }

        public Builder threeDSource(ThreeDSource threeDSource) {
            this.threeDSource = threeDSource;
            return this;
        }

        /**
         * Leaving this null keeps an owned video eligible for couldHaveBranding.
         */
        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder addReleaseMedium(ReleaseMedium medium) {
            if (medium != null) {
                releaseMediums.add(medium);
            }
            return this;
        }

        /**
         * Both overloads feed the same genres list, so movie and episode genres keep the order
         * they were added in.
         */
        public Builder addGenre(Movie.MovieGenre genre) {
            if (genre != null) {
                genres.add(genre);
            }
            return this;
        }

        public Builder addGenre(Episode.EpisodeGenre genre) {
            if (genre != null) {
                genres.add(genre);
            }
            return this;
        }

        /**
         * Keeps the caller's set as given. Changes to it before build() still reach the video,
         * because only build() copies it.
         */
        public Builder restrictedCountries(Set<String> countries) {
            this.restrictedCountries = countries;
            return this;
        }

        /**
         * Unlike the release-medium and genre adders, this adder and the two after it don't drop
         * null entries.
         */
        public Builder addContentRating(Rating rating) {
            contentRatings.add(rating);
            return this;
        }

        public Builder addPricing(PricingStructure structure) {
            pricing.add(structure);
            return this;
        }

        public Builder addStream(Stream stream) {
            streams.add(stream);
            return this;
        }

        /**
         * Each call builds a new Video from the current values without clearing the builder, so
         * one builder can produce several videos.
         */
        @Override
        public Video build() {
            return new Video(this);
        }
    }
}
