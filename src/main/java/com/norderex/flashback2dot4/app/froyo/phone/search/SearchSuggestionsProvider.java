/*
 * Backs the recent-query suggestions. AUTHORITY and MODE must match the provider's manifest entry
 * and the values ResultsActivity passes to SearchRecentSuggestions when saving.
 */
package com.norderex.flashback2dot4.app.froyo.phone.search;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries that the search box suggests.
 */
public final class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY =
            "com.norderex.flashback2dot4.app.SearchSuggestionsProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
