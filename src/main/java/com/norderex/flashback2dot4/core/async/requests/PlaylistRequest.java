/*
 * A cursor over a paged playlist feed. videos holds the entries fetched so far, in feed order.
 * load answers from that list when position falls inside it; otherwise it requests the page that
 * starts just after the last stored entry. onResult appends that page, records the feed's total
 * and calls load again, so a far position is reached by fetching pages one after another.
 */
package com.norderex.flashback2dot4.core.async.requests;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist feed as a player queue. Pages of the feed are fetched through the requester as the
 * cursor reaches them; every video is delivered with the feed request.
 */
public class PlaylistRequest
  extends Cursor
  implements AsyncCallback
{
  /**
   * The number of entries asked for in each page fetch.
   */
  private static final int PAGE_SIZE = 25;

  private final Requester requester;
  private final GDataRequest feedRequest;
  private final List<Object> videos = new ArrayList<Object>();
  /**
   * Stays 0 until the first page arrives, so hasNext is false before any fetch.
   */
  private int totalResults;

  public PlaylistRequest(Requester requester, GDataRequest feedRequest)
  {
    this.requester = Preconditions.checkNotNull(requester);
    this.feedRequest = Preconditions.checkNotNull(feedRequest);
  }

  /**
   * The 0-based entry the first next delivers.
   */
  public final synchronized void setStartPosition(int startPosition)
  {
    this.startPosition = startPosition;
    // Performs the same rewind as setCallback, so the start takes effect whether it is set before
    // or after the callback.
    this.position = startPosition - 1;
  }

  @Override
  int count()
  {
    return this.totalResults;
  }

  @Override
  void load()
  {
    if (this.position < this.videos.size()) {
      this.callback.onResult(this.feedRequest, this.videos.get(this.position));
    } else {
      // start-index is 1-based. With 25 entries stored, the request asks for start-index 26 and
      // max-results 25. With startPosition 60 and nothing stored, the fetches go 1-25, 26-50 and
      // 51-75, and then entry 60 is delivered.
      GDataRequest page = GDataRequests.feed(this.feedRequest.uri.buildUpon()
          .appendQueryParameter("start-index", String.valueOf(this.videos.size() + 1))
          .appendQueryParameter("max-results", String.valueOf(PAGE_SIZE)).build());
      // The page request carries the feed's user auth, and this object is the callback, so the
      // page comes back through onResult.
      this.requester.execute(GDataRequest.withUserAuth(this.feedRequest.userAuth, page), this);
    }
  }

  @Override
  public final synchronized void onResult(Object request, Object result)
  {
    Page page = (Page)result;
    this.videos.addAll(page.entries);
    this.totalResults = page.totalResults;
    // An empty page means position lies past the end of the feed. Stopping here matters: videos
    // would not grow, so load would request the same start-index again without end.
    if (page.entries.isEmpty()) {
      this.callback.onError(this.feedRequest, new IndexOutOfBoundsException("no entry " + this.position + " in " + this.feedRequest));
    } else {
      load();
    }
  }

  @Override
  public final synchronized void onError(Object request, Exception e)
  {
    // Failures are reported under the feed request, so callers see the same request object as they
    // do for results.
    this.callback.onError(this.feedRequest, e);
  }
}
