/*
 * Runs video searches. Each query arrives in an intent, the first through onCreate and later ones
 * through onNewIntent, and goes to search. search trims it, shows it as the header, saves it as a
 * recent suggestion on a background thread and loads the search feed into the list controller.
 * Application services are taken in initApplication, which must run before onCreate uses them.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.search.SearchSuggestionsProvider;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.ui.VideoListController;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;
import com.norderex.flashback2dot4.core.utils.SafeSearch;

/**
 * The videos that match a search query. The query comes with the intent, from the search box or
 * from another screen, and is kept as a recent suggestion.
 */
public class ResultsActivity extends YouTubeActivity {
    private GDataClient gdataClient;
    private ImageClient imageClient;
    private ArtistRepository artistRepository;
    private SafeSearch safeSearch;
    private VideoListController videoList;

    public static Intent createIntent(Activity activity, String query) {
        // Uses the same action and QUERY extra as a search-box intent, so search reads both kinds
        // alike.
        return new Intent(activity, ResultsActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, query);
    }

    @Override
    protected void initApplication(YouTubeApplication application) {
        gdataClient = application.getGDataClient();
        imageClient = application.getImageClient();
        artistRepository = application.getArtistRepository();
        safeSearch = application.getSafeSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_activity);
        findViewById(R.id.search_button).setOnClickListener(new SearchClickListener(this));
        YouTubeApplication application = (YouTubeApplication) getApplication();
        videoList = new VideoListController(this, application.getUserAuthorizer(),
                application.getPlusOneClientProvider(), getMenuHost(),
                (ItemClickRegistrar) findViewById(R.id.videos), VideoListAdapter.create(this),
                gdataClient.getVideoFeedRequester(), imageClient, artistRepository,
                getAnalytics(), Analytics.VideoCategory.Search, Tracker.Referrer.SEARCH);
        // The launching intent may carry no query, and then the list stays empty.
        search(getIntent());
    }

    /** A new search reuses this screen (launchMode singleTop). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the latest query.
        setIntent(intent);
        search(intent);
    }

    private void search(Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        // A null or blank query changes nothing, so the header and the list keep the previous
        // search.
        if (query == null || TextUtils.isEmpty(query.trim())) {
            return;
        }
        // Trimmed once so the header, the saved suggestion and the request all use the same text.
        // For example, "  cats " becomes "cats".
        query = query.trim();
        ((TextView) findViewById(R.id.header_title)).setText(query);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new SaveRecentQueryTask(new SearchRecentSuggestions(
                this, SearchSuggestionsProvider.AUTHORITY, SearchSuggestionsProvider.MODE), query));
        // The safe-search mode is read at each search, so a change in settings applies to the next
        // query.
        videoList.loadRequests(new GDataRequest[] {GDataRequests.search(query, safeSearch.getMode())});
    }
}
