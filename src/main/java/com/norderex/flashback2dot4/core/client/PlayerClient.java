/*
 * Every request ends in run, which hands the GDataClient a key, the caller's callback and a
 * Callable. The Callable fetches the URI wrapped by GDataRequests.feed and decodes the body with
 * the parser chosen for that kind of answer. The three parsers are made once per instance and
 * shared by all of its requests. Pings pass no parser, so their result is always null and only a
 * failure reaches the shared logging callback.
 */
package com.norderex.flashback2dot4.core.client;

import android.net.Uri;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.converter.http.BaseParser;
import com.norderex.flashback2dot4.core.converter.http.SubtitlesParser;
import com.norderex.flashback2dot4.core.converter.http.VastParser;
import com.norderex.flashback2dot4.core.model.SubtitleTrack;

import java.util.concurrent.Callable;

/**
 * The player's ads, stats and subtitles clients, answered under the GData base address: VAST
 * documents as given, and videos/{id}/captions[/{lang}] for the track list and the timed text.
 * The stats client requests the URIs it is given and drops their answers, logging a failure.
 */
public final class PlayerClient
  implements AdsClient, StatsClient, SubtitlesClient
{
  private final GDataClient client;
  private final BaseParser vastParser = new VastParser();
  /**
   * Here true parses the caption list into tracks, and textParser's false parses one track's timed
   * text; requestTracks and the track load pick between them.
   */
  private final BaseParser tracksParser = new SubtitlesParser(true);
  private final BaseParser textParser = new SubtitlesParser(false);
  private static final AsyncCallback PING_CALLBACK = new AsyncCallback() {
    @Override
    public void onResult(Object request, Object result)
    {
    }

    @Override
    public void onError(Object request, Exception e)
    {
      L.warn("ping failed: " + request, e);
    }
  };

  public PlayerClient(GDataClient client)
  {
    this.client = client;
  }

  @Override
  public final void load(Uri vastUri, AsyncCallback callback)
  {
    run(vastUri, vastUri, this.vastParser, callback);
  }

  @Override
  public final void requestTracks(String videoId, AsyncCallback callback)
  {
    run(videoId, captions(videoId).build(), this.tracksParser, callback);
  }

  @Override
  public final void load(SubtitleTrack track, AsyncCallback callback)
  {
    // For video abc and language code en, the path ends in videos/abc/captions/en under the base
    // address.
    run(track, captions(track.videoId).appendPath(track.languageCode).build(), this.textParser, callback);
  }

  @Override
  public final void ping(Uri uri)
  {
    run(uri, uri, null, PING_CALLBACK);
  }

  private static Uri.Builder captions(String videoId)
  {
    return GDataRequests.getBaseUri().buildUpon().appendPath("videos").appendPath(videoId).appendPath("captions");
  }

  private void run(final Object key, final Uri uri, final BaseParser parser, final AsyncCallback callback)
  {
    // The key goes with the callback, so an answer can be told apart by what was asked: the VAST
    // URI, the video id, the track or the pinged URI.
    this.client.run(key, callback, new Callable<Object>() {
      @Override
      public Object call() throws Exception
      {
        byte[] body = PlayerClient.this.client.fetch(GDataRequests.feed(uri));
        return parser == null ? null : parser.decode(body);
      }
    });
  }
}
