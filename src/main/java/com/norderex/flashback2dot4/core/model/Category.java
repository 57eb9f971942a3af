/*
 * Immutable video category value whose four fields are set once.
 */
package com.norderex.flashback2dot4.core.model;

/**
 * A video category. regions is the space-separated list of regions where it can be browsed, or
 * null.
 */
public final class Category {

    public final String term;
    public final String label;
    public final String regions;
    public final boolean deprecated;

    /**
     * The constructor is package-private, so code outside the model package creates categories
     * through CategoryBuilder.
     */
    Category(String term, String label, String regions, boolean deprecated) {
        this.term = term;
        this.label = label;
        this.regions = regions;
        this.deprecated = deprecated;
    }
}
