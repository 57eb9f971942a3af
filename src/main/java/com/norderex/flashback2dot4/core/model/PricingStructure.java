/*
 * Describes a purchase offer. The private constructor leaves createRental as the only factory, so
 * every instance has type RENT.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.Arrays;
import java.util.List;

/**
 * How a video can be bought: for now only rentals, for a duration at a price, in the listed
 * stream formats. infoUri, which may be null, explains the offer.
 */
public final class PricingStructure {

    public enum Type { RENT }

    public final Type type;
    public final Duration duration;
    public final Money price;
    public final List<String> formats;
    public final Uri infoUri;

    private PricingStructure(Type type, Duration duration, Money price, List<String> formats,
            Uri infoUri) {
        this.type = type;
        this.duration = duration;
        this.price = price;
        this.formats = formats;
        this.infoUri = infoUri;
    }

    /**
     * Throws IllegalArgumentException without a duration, a price or at least one format.
     */
    public static PricingStructure createRental(Duration duration, Money price, String[] formats,
            Uri infoUri) {
        // formats itself must not be null: its length is read while building the check's argument,
        // so a null array throws NullPointerException instead.
        Preconditions.checkArgument(duration != null && price != null && formats.length > 0,
                "a rental needs a duration, a price and a format");
        // The array goes through Arrays.asList, which is backed by it, and then through
        // Video.toUnmodifiableList.
        return new PricingStructure(Type.RENT, duration, price,
                Video.toUnmodifiableList(Arrays.asList(formats)), infoUri);
    }
}
