/*
 * Immutable description of one stream, made either directly from a URI and quality or through its
 * Builder. buildUpon copies every field into a new Builder so a variant can be made by changing a
 * few of them. Both routes end in the private constructor, which rejects a null uri or quality.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * One playable encoding of a video. gdataFormat and sizeInBytes are -1 when unknown.
 */
public final class Stream {

    /** Ordered from worst to best, so ordinals compare. */
    public enum Quality { UNKNOWN, LOW, MEDIUM, HIGH, HD }

    public final Uri uri;
    public final Quality quality;
    public final String mimeType;
    public final int gdataFormat;
    public final long sizeInBytes;

    public Stream(Uri uri, Quality quality) {
        // The short form leaves mimeType null and both numbers at -1.
        this(uri, quality, null, -1, -1);
    }

    private Stream(Uri uri, Quality quality, String mimeType, int gdataFormat, long sizeInBytes) {
        this.uri = Preconditions.checkNotNull(uri, "uri can't be null");
        this.quality = Preconditions.checkNotNull(quality, "quality can't be null");
        this.mimeType = mimeType;
        this.gdataFormat = gdataFormat;
        this.sizeInBytes = sizeInBytes;
    }

    public boolean isHD() {
        return quality == Quality.HD;
    }

    /**
     * For example, stream.buildUpon().quality(Quality.HD).build() gives the same stream marked HD.
     */
    public Builder buildUpon() {
        return new Builder().uri(uri).quality(quality).mimeType(mimeType).gdataFormat(gdataFormat)
                .sizeInBytes(sizeInBytes);
    }

    @Override
    public String toString() {
        // sizeInBytes is not included in the text.
        return "Stream[" + uri + ", " + quality + ", " + mimeType + ", format " + gdataFormat + "]";
    }

    public static final class Builder {
        private Uri uri;
        /**
         * The defaults match the short constructor: UNKNOWN quality, no mime type, and -1 for
         * format and size. uri has no default, so building without one is rejected by the
         * constructor.
         */
        private Quality quality = Quality.UNKNOWN;
        private String mimeType;
        private int gdataFormat = -1;
        private long sizeInBytes = -1;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder quality(Quality quality) {
            this.quality = quality;
            return this;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder gdataFormat(int gdataFormat) {
            this.gdataFormat = gdataFormat;
            return this;
        }

        public Builder sizeInBytes(long sizeInBytes) {
            this.sizeInBytes = sizeInBytes;
            return this;
        }

        public Stream build() {
            return new Stream(uri, quality, mimeType, gdataFormat, sizeInBytes);
        }
    }
}
