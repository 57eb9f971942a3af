/*
 * Immutable pair of a rating scheme and its value, stored as passed.
 */
package com.norderex.flashback2dot4.core.model;

/**
 * A content rating such as "PG-13" under the scheme that defines it.
 */
public final class Rating {

    public final String scheme;
    public final String value;

    public Rating(String scheme, String value) {
        this.scheme = scheme;
        this.value = value;
    }
}
