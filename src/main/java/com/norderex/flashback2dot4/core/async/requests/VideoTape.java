package com.norderex.flashback2dot4.core.async.requests;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.playlist.Playlist;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;

import java.util.List;

/**
 * A fixed list of video ids; each step fetches that video by id.
 */
final class VideoTape
  implements Playlist
{
  private final GDataClient client;
  private final List<String> videoIds;
  private final UserAuth userAuth;
  private final int startIndex;
  private int position;
  private AsyncCallback callback;

  VideoTape(GDataClient client, List<String> videoIds, UserAuth userAuth, int startIndex)
  {
    this.client = client;
    this.videoIds = videoIds;
    this.userAuth = userAuth;
    this.startIndex = startIndex;
    this.position = startIndex - 1;
  }

  @Override
  public final synchronized void setCallback(AsyncCallback callback)
  {
    this.callback = callback;
    this.position = this.startIndex - 1;
  }

  @Override
  public final synchronized void next()
  {
    this.position++;
    load();
  }

  @Override
  public final synchronized void previous()
  {
    this.position--;
    load();
  }

  @Override
  public final synchronized boolean hasNext()
  {
    return this.position + 1 < this.videoIds.size();
  }

  @Override
  public final synchronized boolean hasPrevious()
  {
    return this.position > 0;
  }

  private void load()
  {
    GDataRequest request = GDataRequests.videoRequest(this.videoIds.get(this.position));
    this.client.requestVideo(this.userAuth == null ? request : GDataRequest.withUserAuth(this.userAuth, request), this.callback);
  }
}
