/*
 * Collects a category's term, label, regions and deprecated flag through chained setters and
 * passes them to the package-private Category constructor on build. Strings left unset stay null,
 * and deprecated stays false.
 */
package com.norderex.flashback2dot4.core.model;

public final class CategoryBuilder {

    private String term;
    private String label;
    private String regions;
    private boolean deprecated;

    public CategoryBuilder term(String term) {
        this.term = term;
        return this;
    }

    public CategoryBuilder label(String label) {
        this.label = label;
        return this;
    }

    public CategoryBuilder regions(String regions) {
        this.regions = regions;
        return this;
    }

    public CategoryBuilder deprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    /**
     * Each call creates a new Category from the current values, so the builder can be reused after
     * changes.
     */
    public Category build() {
        return new Category(term, label, regions, deprecated);
    }
}
