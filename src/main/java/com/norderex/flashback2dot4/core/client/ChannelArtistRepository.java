/*
 * Answers artist and music-video requests by running blocking GData fetches inside client.run, so
 * each request reaches its callback as exactly one result or one error. requestArtistBundle makes
 * its fetches in sequence: the profile, the uploads feed, the subscriptions feed, and then one
 * profile per subscribed channel. If any one of those fetches throws, the whole bundle fails. The
 * video methods fetch each id and keep only entries that couldBeMusicVideo, converting them with
 * toMusicVideo.
 */
package com.norderex.flashback2dot4.core.client;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.Optional;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.converter.http.SubscriptionParser;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.model.ArtistBundle;
import com.norderex.flashback2dot4.core.model.MusicVideo;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Subscription;
import com.norderex.flashback2dot4.core.model.UserProfile;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Music data drawn from GData: a channel is an artist, and each of its videos in the Music
 * category is one of its tracks; the channel's about text is the bio, and the channels it
 * subscribes to are its related artists. Callbacks get the artist id, the video id or the id list
 * as their request.
 */
public final class ChannelArtistRepository
  implements ArtistRepository
{
  private final GDataClient client;

  public ChannelArtistRepository(GDataClient client)
  {
    this.client = client;
  }

  @Override
  public final void requestArtistBundle(final String artistId, AsyncCallback callback)
  {
    this.client.run(artistId, callback, new Callable<Object>() {
      @Override
      public Object call() throws Exception
      {
        UserProfile profile = (UserProfile)ChannelArtistRepository.this.client.profileParser.decode(ChannelArtistRepository.this.client.fetch(GDataRequests.userProfile(artistId)));
        // Only the single page that this one request returns is read; no later pages of uploads
        // are fetched.
        Page uploads = (Page)ChannelArtistRepository.this.client.videoFeedParser.decode(ChannelArtistRepository.this.client.fetch(GDataRequests.userFeed(artistId, "uploads", null)));
        List<MusicVideo> tape = new ArrayList<MusicVideo>();
        for (Object entry : uploads.entries) {
          if (((Video)entry).couldBeMusicVideo()) {
            tape.add(toMusicVideo((Video)entry));
          }
        }
        // A new parser is built on every call, because the client keeps no subscription parser
        // field.
        Page subscriptions = (Page)new SubscriptionParser(new XmlParser()).decode(ChannelArtistRepository.this.client.fetch(GDataRequests.userFeed(artistId, "subscriptions", null)));
        List<ArtistBundle.Related> related = new ArrayList<ArtistBundle.Related>();
        for (Object entry : subscriptions.entries) {
          Subscription subscription = (Subscription)entry;
          // Only channel subscriptions become related artists; subscriptions of other types are
          // skipped.
          if (subscription.type == Subscription.Type.CHANNEL) {
            List<String> path = subscription.uri.getPathSegments();
            // The channel is the second-to-last path segment; segments [a, b, c] give b. A URI
            // with fewer than two segments throws IndexOutOfBoundsException, which fails the whole
            // bundle.
            String channel = path.get(path.size() - 2);
            // Each related artist costs one more blocking profile fetch, so the time a bundle
            // takes grows with the number of channel subscriptions.
            related.add(new ArtistBundle.Related(channel, ((UserProfile)ChannelArtistRepository.this.client.profileParser.decode(
                ChannelArtistRepository.this.client.fetch(GDataRequests.userProfile(channel)))).displayUsername));
          }
        }
        return new ArtistBundle(new ArtistBundle.Artist(artistId, profile.displayUsername, profile.aboutMe), tape, related);
      }
    });
  }

  @Override
  public final void requestMusicVideo(final String videoId, AsyncCallback callback)
  {
    this.client.run(videoId, callback, new Callable<Object>() {
      @Override
      public Object call() throws Exception
      {
        Video video = fetchVideo(videoId);
        // A video that is not a music video still yields an Optional, holding null, so the
        // callback never receives a bare null.
        return new Optional(video.couldBeMusicVideo() ? toMusicVideo(video) : null);
      }
    });
  }

  @Override
  public final void requestMusicVideos(final List<String> videoIds, AsyncCallback callback)
  {
    this.client.run(videoIds, callback, new Callable<Object>() {
      @Override
      public Object call() throws Exception
      {
        List<MusicVideo> musicVideos = new ArrayList<MusicVideo>();
        // The ids are fetched one at a time, in order, and any failure fails the whole list.
        // Videos that are not music are dropped, so the result can be shorter than the id list,
        // and an empty id list gives an empty list.
        for (String videoId : videoIds) {
          Video video = fetchVideo(videoId);
          if (video.couldBeMusicVideo()) {
            musicVideos.add(toMusicVideo(video));
          }
        }
        return musicVideos;
      }
    });
  }

  Video fetchVideo(String videoId)
    throws Exception
  {
    // fetch throws on any non-2xx status, and that exception reaches the caller's onError through
    // run.
    return (Video)this.client.videoParser.decode(this.client.fetch(GDataRequests.videoRequest(videoId)));
  }

  static MusicVideo toMusicVideo(Video video)
  {
    // The video id fills two of MusicVideo's arguments.
    return new MusicVideo(video.id, video.owner, video.id, video.title);
  }
}
