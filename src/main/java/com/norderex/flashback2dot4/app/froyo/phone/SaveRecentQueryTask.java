/*
 * Saves one search query to the recent search suggestions when run, packaged as a Runnable so any
 * thread or handler can execute it.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.provider.SearchRecentSuggestions;

class SaveRecentQueryTask implements Runnable {

    private final SearchRecentSuggestions searchSuggestions;
    private final String query;

    public SaveRecentQueryTask(SearchRecentSuggestions searchRecentSuggestions, String query) {
        this.searchSuggestions = searchRecentSuggestions;
        this.query = query;
    }

    @Override
    public void run() {
        // The null second argument saves the query with no second display line.
        searchSuggestions.saveRecentQuery(query, null);
    }

}
