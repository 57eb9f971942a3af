/*
 * Runs searches through the results screen and checks the listed videos, the safe search filter
 * and the saved query history. search builds the screen from an ACTION_SEARCH intent carrying the
 * query. rows counts adapter entries minus footers. savedQueries concatenates every query stored
 * in the suggestions provider. Each test gets a fresh local server, stopped afterwards.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.search.SearchSuggestionsProvider;
import com.norderex.flashback2dot4.core.ui.PagedListView;
import com.norderex.flashback2dot4.core.utils.SafeSearch;
import com.norderex.flashback2dot4.core.utils.SafeSearch.SafeSearchMode;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {
    private final GDataServer server = HostSetup.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheMatchingVideosAndKeepsTheQuery() throws Exception {
        PagedListView list = search("fog");
        HostSetup.await(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        assertEquals("Fog Over the Pier", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.title)).getText().toString());
        // The query is saved separately from the listing, so it is awaited too; the string equals
        // "fog" only if it is the single stored query.
        HostSetup.await(() -> savedQueries().equals("fog"));
    }

    @Test
    public void theSafeSearchSettingFiltersAdultVideos() throws Exception {
        SafeSearch safeSearch = ((YouTubeApplication) RuntimeEnvironment.getApplication())
                .getSafeSearch();
        // The mode is set before each search, so the new screen's request uses it. With STRICT,
        // "short" returns two titles; with NONE a third joins them at the end.
        safeSearch.setMode(SafeSearchMode.STRICT);
        List<String> safe = List.of("Cat vs. Cardboard Box", "The Lost Umbrella");
        assertEquals(safe, titles(search("short")));
        safeSearch.setMode(SafeSearchMode.NONE);
        List<String> all = new ArrayList<>(safe);
        all.add("Late Night Stand-up");
        assertEquals(all, titles(search("short")));
    }

    private static List<String> titles(PagedListView list) throws Exception {
        // Waits for a first row before counting, so a search that returns nothing fails the await
        // instead of yielding an empty list.
        HostSetup.await(() -> rows(list) > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void anEmptyQueryStartsNoSearch() throws Exception {
        PagedListView list = search("  ");
        // A blank query must send no request, so there is nothing to await: the sleep and looper
        // idle give any stray request time to land before checking for no rows and no saved query.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(list));
        assertEquals("", savedQueries());
    }

    private static PagedListView search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(ResultsActivity.class, intent).setup().get()
                .findViewById(R.id.videos);
    }

    private static int rows(PagedListView list) {
        // Subtracting footer views leaves only result rows, so 0 means no results have loaded.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String savedQueries() {
        StringBuilder queries = new StringBuilder();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/suggestions"),
                new String[] {"query"}, null, null, null)) {
            // Queries are appended with no separator; an empty string means the provider holds no
            // rows.
            while (cursor.moveToNext()) {
                queries.append(cursor.getString(0));
            }
        }
        return queries.toString();
    }
}
