/*
 * Works in two modes, chosen by the term extra. Without a term, it lists the categories fetched
 * through the category requester, and a tap starts a new instance of this same activity carrying
 * the tapped category's term and label. With a term, it shows that label as a header above a video
 * list. The list's feed comes from the category term and the time filter, starting from the
 * filter's default of this week. Results reach onResult on the UI thread through UiThreadCallback.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.ui.FeedFilterDialog;
import com.norderex.flashback2dot4.app.ui.FilterChangeListener;
import com.norderex.flashback2dot4.app.ui.VideoListController;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.GDataRequests.TimeFilter;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Category;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video categories. A tapped category opens this screen again on that category's
 * popular videos, which the time filter (dialog 2) reloads.
 */
public class CategoriesActivity extends YouTubeActivity implements AsyncCallback,
    AdapterView.OnItemClickListener, FilterChangeListener {
  private static final String EXTRA_TERM = "term";
  private static final String EXTRA_LABEL = "label";
  /**
   * Set in initApplication, which must have run by the time onCreate reaches its first request.
   */
  private GDataClient gdataClient;
  /**
   * Filled in the same order as the list's labels, so a row position indexes it directly.
   */
  private final List<Category> categories = new ArrayList<Category>();
  private VideoListController videoListController;
  private FeedFilterDialog filterDialog;
  /**
   * Null in category-list mode; otherwise the category whose feed is shown.
   */
  private String term;

  public static Intent createIntent(Context context) {
    return new Intent(context, CategoriesActivity.class);
  }

  @Override
  protected final void initApplication(YouTubeApplication application) {
    super.initApplication(application);
    gdataClient = application.getGDataClient();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.categories_activity);
    term = getIntent().getStringExtra(EXTRA_TERM);
    // No term means the category list; the feed views stay hidden, and filterDialog and
    // videoListController are never built in this mode.
    if (term == null) {
      ListView list = findViewById(R.id.categories);
      list.setVisibility(View.VISIBLE);
      list.setOnItemClickListener(this);
      gdataClient.getCategoryRequester().execute(GDataRequests.categoriesRequest(),
          new UiThreadCallback(this, this));
      return;
    }
    TextView headerTitle = findViewById(R.id.header_title);
    headerTitle.setText(getIntent().getStringExtra(EXTRA_LABEL));
    findViewById(R.id.category_feed).setVisibility(View.VISIBLE);
    // The dialog starts on THIS_WEEK, shows its choice on the time_filter button and reports
    // changes back through onFilterChanged.
    filterDialog = FeedFilterDialog.createTimeFilterDialog(this, this, TimeFilter.THIS_WEEK,
        (Button) findViewById(R.id.time_filter));
    YouTubeApplication application = (YouTubeApplication) getApplication();
    videoListController = new VideoListController(this, application.getUserAuthorizer(),
        application.getPlusOneClientProvider(), getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.videos), VideoListAdapter.create(this),
        gdataClient.getVideoFeedRequester(), application.getImageClient(),
        application.getArtistRepository(), getAnalytics(), Analytics.VideoCategory.Browse,
        Tracker.Referrer.HOME_DEFAULT);
    // Loads the first feed through the same path a filter change takes, using the dialog's current
    // selection.
    onFilterChanged(filterDialog.getSelectedFilter());
  }

  @Override
  public final void onFilterChanged(Enum filter) {
    // Each change replaces the list's requests with one category feed for the term and the new
    // filter.
    videoListController.loadRequests(new GDataRequest[] {
        GDataRequests.categoryFeed(term, (TimeFilter) filter)});
  }

  @Override
  public final void onResult(Object request, Object result) {
    List<String> labels = new ArrayList<String>();
    // Only the category-list request reports here, and the cast assumes its result is a List of
    // Category.
    for (Category category : (List<Category>) result) {
      categories.add(category);
      labels.add(category.label);
    }
    ((ListView) findViewById(R.id.categories)).setAdapter(
        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
  }

  @Override
  public final void onError(Object request, Exception e) {
    ErrorReporter.showException(this, e);
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Category category = categories.get(position);
    // The label travels with the term, so the new screen can title itself without reloading the
    // categories.
    startActivity(createIntent(this).putExtra(EXTRA_TERM, category.term)
        .putExtra(EXTRA_LABEL, category.label));
  }

  @Override
  protected final Dialog createDialog(int id) {
    // Dialog 2 is the time filter; any other id gets none.
    return id == 2 ? filterDialog.getDialog() : null;
  }
}
