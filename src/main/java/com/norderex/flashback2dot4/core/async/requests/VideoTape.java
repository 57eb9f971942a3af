/*
 * A cursor whose entries are the given video ids. count is the size of the list, and each load
 * asks the client for the video at position, so nothing is kept between moves and stepping back
 * fetches the video again. The client delivers the answer straight to the cursor's callback.
 */
package com.norderex.flashback2dot4.core.async.requests;

import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;

import java.util.List;

/**
 * A fixed list of video ids; each step fetches that video by id.
 */
final class VideoTape
  extends Cursor
{
  private final GDataClient client;
  private final List<String> videoIds;
  private final UserAuth userAuth;

  VideoTape(GDataClient client, List<String> videoIds, UserAuth userAuth, int startIndex)
  {
    this.client = client;
    this.videoIds = videoIds;
    this.userAuth = userAuth;
    this.startPosition = startIndex;
    // Performs the same rewind as Cursor.setCallback, so position is already consistent before any
    // callback is set.
    this.position = startIndex - 1;
  }

  @Override
  int count()
  {
    return this.videoIds.size();
  }

  @Override
  void load()
  {
    GDataRequest request = GDataRequests.videoRequest(this.videoIds.get(this.position));
    // Auth is attached only when one was given; with null, the request goes out as videoRequest
    // built it.
    this.client.requestVideo(this.userAuth == null ? request : GDataRequest.withUserAuth(this.userAuth, request), this.callback);
  }
}
