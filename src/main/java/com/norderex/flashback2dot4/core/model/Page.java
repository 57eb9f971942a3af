/*
 * A Page is made only through its Builder, which parsers fill entry by entry and then close with
 * build. The Builder implements ResultBuilder for that purpose. The entries are wrapped with
 * Video.toUnmodifiableList, and the total is adjusted so it always covers the entries shown.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list feed: its entries, where it starts in the whole list (1 for the first
 * entry), the total and page size the feed reports, and the link to the next page, null on the
 * last one.
 */
public final class Page {

    public final List<Object> entries;
    public final int totalResults;
    public final int startIndex;
    public final int elementsPerPage;
    public final Uri nextUri;

    private Page(Builder b) {
        entries = Video.toUnmodifiableList(b.entries);
        // Raises the total to at least the last entry's position. startIndex 21 with 10 entries
        // and a reported total of 0 gives max(0, 20 + 10) = 30.
        totalResults = Math.max(b.totalResults, b.startIndex - 1 + b.entries.size());
        startIndex = b.startIndex;
        elementsPerPage = b.elementsPerPage;
        nextUri = b.nextUri;
    }

    public static final class Builder implements ResultBuilder {
        private final List<Object> entries = new ArrayList<Object>();
        private int totalResults;
        /**
         * Defaults to 1, so a feed that omits its start index is treated as the first page.
         */
        private int startIndex = 1;
        private int elementsPerPage;
        /**
         * Left null unless set, which marks the page as the last one.
         */
        private Uri nextUri;

        public Builder addEntry(Object entry) {
            entries.add(entry);
            return this;
        }

        public Builder totalResults(int totalResults) {
            this.totalResults = totalResults;
            return this;
        }

        public Builder startIndex(int startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder elementsPerPage(int elementsPerPage) {
            this.elementsPerPage = elementsPerPage;
            return this;
        }

        public Builder nextUri(Uri nextUri) {
            this.nextUri = nextUri;
            return this;
        }

        @Override
        public Page build() {
            return new Page(this);
        }
    }
}
