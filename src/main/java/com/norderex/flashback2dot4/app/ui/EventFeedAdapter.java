/*
 * Drives an event feed list. The base class loads events through the client's event feed
 * requester. For each loaded event whose target is a video, this class requests that video and
 * records which target the request was for. EventVideoCallback then tells the EventAdapter that
 * the video loaded or, using that record, that it failed. A click opens the video once it has
 * loaded, or opens the channel for any other target.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.EventAdapter;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.Analytics.VideoCategory;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Event;
import com.norderex.flashback2dot4.core.player.Tracker.Referrer;
import com.norderex.flashback2dot4.core.ui.EventListAdapterBase;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.HashMap;
import java.util.List;

/**
 * Event feed controller that loads the video of each video event and opens
 * the target of a clicked event.
 *
 */
public final class EventFeedAdapter extends EventListAdapterBase
    implements AdapterView.OnItemClickListener {
  private final Analytics analytics;
  final EventAdapter adapter;
  private final AppNavigator navigator;
  private final GDataClient gdataClient;
  /**
   * Maps each video request to its event target, so a failure, which reports only the request, can
   * be traced back to a target.
   */
  final HashMap requestTargets;
  private final Referrer referrer;
  private final VideoCategory category;
  private final UiThreadCallback videoCallback;

  public EventFeedAdapter(Activity activity,
      AppNavigator navigator, ItemClickRegistrar onItemClickRegistrar,
      EventAdapter adapter, GDataClient gdataClient, Analytics analytics,
      VideoCategory logCategory, Referrer referrer) {

    super(activity, onItemClickRegistrar,
        adapter, gdataClient.getEventFeedRequester());
    this.navigator = navigator;
    this.adapter = adapter;
    this.gdataClient = Preconditions.checkNotNull(gdataClient,
        "gdataClient may not be null");
    this.analytics = Preconditions.checkNotNull(analytics,
        "analytics may not be null");
    this.category = Preconditions.checkNotNull(logCategory,
        "logCategory may not be null");
    this.referrer = Preconditions.checkNotNull(referrer,
        "referrer cannot be null");
    // A single callback, bound to the activity, serves every video request.
    videoCallback =
        new UiThreadCallback(activity,
            new EventVideoCallback(this));
    onItemClickRegistrar.registerOnItemClickListener(this);
    requestTargets = new HashMap();
  }

  @Override
  public final boolean accepts(Object obj) {
    // Events without an action are not accepted.
    return ((Event) obj).action != null;
  }

  @Override
  protected final void onResultsLoaded(GDataRequest request,
      List events) {
    for (Event event : (List<Event>) events) {
      if (event.targetIsVideo()) {
        GDataRequest gdata = GDataRequests.videoRequest(event.target);
        // The target is recorded before the request is sent, so it is already in the map when the
        // callback looks it up.
        requestTargets.put(gdata, event.target);
        gdataClient.requestVideo(gdata, videoCallback);
      }
    }
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view,
      int position, long id) {
    Event event = (Event) adapter.getItem(position);
    if (event.targetIsVideo()) {
      // A click on a video event does nothing until its video has loaded into the adapter. When it
      // has, the click position is logged under the category.
      if (adapter.getVideo(event.target) != null) {
        analytics.trackVideoSelected(category, position);
        navigator.watchVideo(event.target, false, referrer);
      }
    } else {
      // Any target that is not a video is opened as a channel.
      navigator.showChannel(event.target);
    }
  }
}
