/*
 * Immutable comment value holding author, text and publication date, all stored as given without
 * checks.
 */
package com.norderex.flashback2dot4.core.model;

import java.util.Date;

public final class Comment {

    public final String author;
    public final String text;
    public final Date publishedDate;

    public Comment(String author, String text, Date publishedDate) {
        this.author = author;
        this.text = text;
        this.publishedDate = publishedDate;
    }
}
