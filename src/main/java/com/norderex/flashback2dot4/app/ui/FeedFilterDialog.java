/*
 * Lets the user pick one filter from a list of pairs, each an enum value with its display label.
 * In the dialog form, a button shows the current label and, when clicked, asks the activity to
 * show the dialog by its stored id. The single-choice dialog lists every label with the current
 * one checked. selectIndex, the package-visible entry point for a new selection, also used for
 * spinner selections, updates the widget and passes the chosen enum to the listener.
 * createTimeFilterDialog builds the dialog form for the time filters.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.GDataRequests.LiveFeed;
import com.norderex.flashback2dot4.core.async.GDataRequests.StandardFeed;
import com.norderex.flashback2dot4.core.async.GDataRequests.TimeFilter;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose one of a list of filters, each a pair of an enum value
 * and its display string, from a single-choice dialog opened by a button, and
 * reports changes of the selection to a listener.
 */
public final class FeedFilterDialog implements View.OnClickListener,
    AdapterView.OnItemSelectedListener {

  /**
   * Feeds and their label resources are parallel arrays: index i of each label array names the
   * feed at index i of its matching feed array.
   */
  private final static StandardFeed[] STANDARD_FEEDS;
  static {
    STANDARD_FEEDS = new StandardFeed[] {
        StandardFeed.TOP_RATED,
        StandardFeed.TOP_FAVORITES,
        StandardFeed.MOST_VIEWED,
        StandardFeed.MOST_DISCUSSED
    };
  }
  private final static int[] STANDARD_FEED_LABELS = new int[] {
      R.string.top_rated_videos,
      R.string.top_favorited_videos,
      R.string.most_viewed_videos,
      R.string.most_discussed_videos
  };
  private final static LiveFeed[] LIVE_FEEDS = new LiveFeed[] {
      LiveFeed.FEATURED,
      LiveFeed.LIVE_NOW,
      LiveFeed.UPCOMING,
      LiveFeed.RECENTLY_BROADCASTED
  };
  private final static int[] LIVE_FEED_LABELS = new int[] {
      R.string.featured_events,
      R.string.live_now_events,
      R.string.upcoming_events,
      R.string.recent_events
  };

  protected final Activity activity;
  private int dialogId;
  private final FilterChangeListener listener;
  private Button button; // Only for the dialog widget
  private Spinner spinner; // Only for a spinner
  private final List filters;
  private int selectedIndex;
  Dialog dialog;

  private FeedFilterDialog(Activity activity,
      FilterChangeListener listener, List filters, int initialIndex) {
    // The initial index must lie inside the list, so an empty list is rejected.
    Preconditions.checkArgument(initialIndex >= 0 && initialIndex < filters.size());

    this.listener = Preconditions.checkNotNull(listener);
    this.filters = Preconditions.checkNotNull(filters);
    this.activity = activity;

    this.selectedIndex = initialIndex;
  }

  private FeedFilterDialog(Activity activity,
      FilterChangeListener listener, List filters, int initialIndex,
      String title, Button widget, int dialogId) {
    this(activity, listener, filters, initialIndex);

    this.button = Preconditions.checkNotNull(widget);
    this.dialogId = dialogId;

    // Labels are the second element of each pair, taken in list order, so a dialog item's position
    // equals the filter's index.
    String[] labels = new String[filters.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = (String) ((Pair) filters.get(i)).second;
    }
    dialog = new AlertDialog.Builder(activity)
        .setTitle(title)
        .setSingleChoiceItems(labels, initialIndex,
            new FilterChoiceListener(this))
        .create();

    // The button starts out showing the initial filter's label.
    button.setText(
        (CharSequence) ((Pair) filters.get(selectedIndex)).second);
    button.setOnClickListener(this);
  }

  @Override
  public final void onClick(View view) {
    activity.showDialog(dialogId);
  }

  final void selectIndex(int index) {
    // Choosing the current index again returns before the listener is called, so the listener
    // hears only real changes.
    if (index == selectedIndex) {
      return; // Nothing changed
    } else {
      selectedIndex = index;
    }
    // The button form only changes its label. The spinner is moved only when it shows a different
    // position, so a change that came from the spinner is not written back into it.
    if (button != null) {
      button.setText(
          (CharSequence) ((Pair) filters.get(index)).second);
    } else if (spinner != null
        && spinner.getSelectedItemPosition() != index) {
      spinner.setSelection(index);
    }
    // The listener receives the enum half of the pair, not the label.
    listener.onFilterChanged((Enum) ((Pair) filters.get(index)).first);
  }

  public final Dialog getDialog() {
    return dialog;
  }

  public final Enum getSelectedFilter() {
    return (Enum) ((Pair) filters.get(selectedIndex)).first;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position,
      long id) {
    selectIndex(position);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {
  }

  public final static FeedFilterDialog createTimeFilterDialog(
      Activity activity, FilterChangeListener listener, TimeFilter initialFilter,
      Button filterWidget) {
    // Entries are added in values() order, so a filter's ordinal is its index: a filter with
    // ordinal 1 starts as the second item, checked.
    TimeFilter[] values = TimeFilter.values();
    List mutableFilters = new ArrayList(values.length);

    for (TimeFilter filter : values) {
      mutableFilters.add(Pair.create(filter, activity
          .getString(filter.stringId)));
    }
    // The dialog id 2 passed here is the id that onClick later hands to showDialog.
    return new FeedFilterDialog(activity,
        listener, mutableFilters, /* initialIndex= */initialFilter.ordinal(),
        activity.getString(R.string.time_filter_dialog_title), filterWidget,
        2);
  }

}
