/*
 * Static factories for player queues over video ids. The three single-id methods are identical:
 * each builds a one-entry VideoTape whose first next delivers entry 0. createForVideos accepts any
 * id list and a 0-based startIndex for the first delivered entry. The private constructor means
 * the class is never instantiated.
 */
package com.norderex.flashback2dot4.core.async.requests;

import com.norderex.flashback2dot4.core.async.playlist.Playlist;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;

import java.util.Collections;
import java.util.List;

/**
 * Player queues made of video ids. userAuth may be null.
 */
public final class TapeRequests
{
  private TapeRequests()
  {
  }

  public static Playlist videoRequest(GDataClient client, String videoId, UserAuth userAuth)
  {
    return createForVideos(client, Collections.singletonList(videoId), userAuth, 0);
  }

  public static Playlist forVideo(GDataClient client, String videoId, UserAuth userAuth)
  {
    return videoRequest(client, videoId, userAuth);
  }

  public static Playlist createForVideo(GDataClient client, String videoId, UserAuth userAuth)
  {
    return videoRequest(client, videoId, userAuth);
  }

  public static Playlist createForVideos(GDataClient client, List<String> videoIds, UserAuth userAuth, int startIndex)
  {
    return new VideoTape(client, videoIds, userAuth, startIndex);
  }
}
