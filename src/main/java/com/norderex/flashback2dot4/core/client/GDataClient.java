/*
 * The central GData client. The constructor builds one shared XmlParser, the parsers, and one
 * HttpRequester per kind of answer, each tied to the authorizer; related videos also pass through
 * a CachingRequester. The public methods only pick the requester whose converter matches the model
 * the caller expects, and writes that need no decoded body use writeRequester. Beneath every
 * requester are run, which moves a Callable onto the executor and turns its outcome into exactly
 * one callback call, and fetch, which performs the blocking HTTP exchange. Three parsers are
 * package-visible so ChannelArtistRepository can decode fetched bytes itself.
 */
package com.norderex.flashback2dot4.core.client;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.CachingRequester;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataResponseException;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.converter.XmlParser;
import com.norderex.flashback2dot4.core.converter.http.BaseParser;
import com.norderex.flashback2dot4.core.converter.http.BrandingParser;
import com.norderex.flashback2dot4.core.converter.http.CategoryListParser;
import com.norderex.flashback2dot4.core.converter.http.CommentParser;
import com.norderex.flashback2dot4.core.converter.http.EventParser;
import com.norderex.flashback2dot4.core.converter.http.LiveEventParser;
import com.norderex.flashback2dot4.core.converter.http.PlaylistParser;
import com.norderex.flashback2dot4.core.converter.http.StreamsParser;
import com.norderex.flashback2dot4.core.converter.http.SubscriptionParser;
import com.norderex.flashback2dot4.core.converter.http.UserProfileParser;
import com.norderex.flashback2dot4.core.converter.http.UsernameSuggestionsParser;
import com.norderex.flashback2dot4.core.converter.http.VideoFeedParser;
import com.norderex.flashback2dot4.core.converter.http.VideoParser;
import com.norderex.flashback2dot4.core.utils.Clock;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.googlemobile.common.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Talks to the GData API over HTTP on a background executor. Each request method parses the
 * answer into the model the caller expects and reports it to the callback on the executor's
 * thread; callers wrap UI callbacks in UiThreadCallback. Requests carrying a UserAuth are sent
 * with its token and retried once after a 401.
 */
public class GDataClient
{
  /**
   * Must not be null; every network call runs on it through run.
   */
  private final Executor executor;
  /**
   * Sent with every request, in the X-GData-Key header.
   */
  private final String developerKey;
  /**
   * Package-visible so ChannelArtistRepository can decode the bytes it fetches directly.
   */
  final BaseParser videoParser;
  final BaseParser videoFeedParser;
  final BaseParser profileParser;

  private final Requester videoRequester;
  private final Requester videoFeedRequester;
  private final Requester relatedRequester;
  private final Requester profileRequester;
  private final Requester usernameRequester;
  private final Requester playlistRequester;
  private final Requester playlistFeedRequester;
  private final Requester commentRequester;
  private final Requester commentFeedRequester;
  private final Requester eventFeedRequester;
  private final Requester liveEventRequester;
  private final Requester streamsRequester;
  private final Requester brandingRequester;
  private final Requester writeRequester;
  /**
   * Volatile because it may be set on one thread and read on another in requestStreams.
   */
  private volatile Requester prefetchRequester;
  private final Requester subscriptionRequester;
  private final Requester categoryRequester;

  /**
   * Also makes this client the authorizer's profile requester, so sign-in learns the username.
   */
  public GDataClient(Executor executor, String developerKey, UserAuthorizer userAuthorizer, ResponseCache cache)
  {
    this.executor = Preconditions.checkNotNull(executor);
    this.developerKey = developerKey;
    // One XmlParser instance is shared by every parser built below, and videoParser is also reused
    // inside StreamsParser.
    XmlParser parser = new XmlParser();
    this.videoParser = new VideoParser(parser);
    this.videoFeedParser = new VideoFeedParser(parser);
    this.profileParser = new UserProfileParser(parser);
    // Each HttpRequester builds an inner copy of itself for the authorizer to wrap, so every
    // requester below makes two objects.
    this.videoRequester = new HttpRequester(this, this.videoParser, userAuthorizer);
    this.videoFeedRequester = new HttpRequester(this, this.videoFeedParser, userAuthorizer);
    // Related videos of a video change slowly, so they are kept for 30 minutes.
    this.relatedRequester = CachingRequester.create(cache, this.videoFeedRequester, new Clock(), 30 * 60 * 1000L);
    this.profileRequester = new HttpRequester(this, this.profileParser, userAuthorizer);
    this.usernameRequester = new HttpRequester(this, new UsernameSuggestionsParser(parser), userAuthorizer);
    // The true flag builds the parser behind getPlaylistFeedRequester, whose answers are a Page;
    // createPlaylist uses the false one.
    this.playlistRequester = new HttpRequester(this, new PlaylistParser(parser, false), userAuthorizer);
    this.playlistFeedRequester = new HttpRequester(this, new PlaylistParser(parser, true), userAuthorizer);
    this.commentRequester = new HttpRequester(this, new CommentParser(parser, false), userAuthorizer);
    this.commentFeedRequester = new HttpRequester(this, new CommentParser(parser, true), userAuthorizer);
    this.eventFeedRequester = new HttpRequester(this, new EventParser(parser), userAuthorizer);
    this.liveEventRequester = new HttpRequester(this, new LiveEventParser(parser), userAuthorizer);
    this.streamsRequester = new HttpRequester(this, new StreamsParser(this.videoParser), userAuthorizer);
    this.brandingRequester = new HttpRequester(this, new BrandingParser(parser), userAuthorizer);
    // With a null converter, HttpRequester answers null, so every write method reports success as
    // onResult with a null result.
    this.writeRequester = new HttpRequester(this, null, userAuthorizer);
    this.subscriptionRequester = new HttpRequester(this, new SubscriptionParser(parser), userAuthorizer);
    this.categoryRequester = new HttpRequester(this, new CategoryListParser(parser), userAuthorizer);
    // userAuthorizer must not be null, since it is called here. ProfileAuthCallback later reaches
    // this requester through authorizer.profileRequester.
    userAuthorizer.setProfileRequester(this.profileRequester);
  }

  public void requestVideo(GDataRequest request, AsyncCallback callback)
  {
    this.videoRequester.execute(request, callback);
  }

  /**
   * Answers a Video, or null when the server sends no body (as for a delete).
   */
  public void execute(GDataRequest request, AsyncCallback callback)
  {
    // HttpRequester turns an empty body into null before the converter runs, which is where the
    // null answer comes from.
    this.videoRequester.execute(request, callback);
  }

  public void requestUserProfile(GDataRequest request, AsyncCallback callback)
  {
    this.profileRequester.execute(request, callback);
  }

  public void fetchUserProfile(GDataRequest request, AsyncCallback callback)
  {
    // Uses the same requester as requestUserProfile and gives the same result.
    this.profileRequester.execute(request, callback);
  }

  public void requestUsernameSuggestions(GDataRequest request, AsyncCallback callback)
  {
    this.usernameRequester.execute(request, callback);
  }

  public void createUsername(GDataRequest request, AsyncCallback callback)
  {
    // Uses writeRequester, so the callback receives null on success and the exception on failure.
    this.writeRequester.execute(request, callback);
  }

  public void createPlaylist(GDataRequest request, AsyncCallback callback)
  {
    this.playlistRequester.execute(request, callback);
  }

  public void addToPlaylist(GDataRequest request, AsyncCallback callback)
  {
    this.writeRequester.execute(request, callback);
  }

  public void removePlaylistVideo(GDataRequest request, AsyncCallback callback)
  {
    this.writeRequester.execute(request, callback);
  }

  public void addComment(GDataRequest request, AsyncCallback callback)
  {
    this.commentRequester.execute(request, callback);
  }

  /**
   * Answers the favorite's Video entry, whose editUri removes it again.
   */
  public void addFavorite(GDataRequest request, AsyncCallback callback)
  {
    this.videoRequester.execute(request, callback);
  }

  public void rate(GDataRequest request, AsyncCallback callback)
  {
    this.writeRequester.execute(request, callback);
  }

  public void addToWatchLater(GDataRequest request, AsyncCallback callback)
  {
    this.writeRequester.execute(request, callback);
  }

  public void subscribe(GDataRequest request, AsyncCallback callback)
  {
    this.writeRequester.execute(request, callback);
  }

  public void requestLiveEvent(GDataRequest request, AsyncCallback callback)
  {
    this.liveEventRequester.execute(request, callback);
  }

  /**
   * Stream requests then go first to the prefetch requester, which answers the videos stored on
   * the device; on its error they go to the network.
   */
  public void setPrefetchRequester(Requester prefetchRequester)
  {
    this.prefetchRequester = prefetchRequester;
  }

  public void requestStreams(final GDataRequest request, final AsyncCallback callback)
  {
    // The volatile field is read once, so the null check and the call below use the same requester
    // even if it is replaced meanwhile.
    Requester prefetch = this.prefetchRequester;
    if (prefetch == null) {
      this.streamsRequester.execute(request, callback);
      return;
    }
    prefetch.execute(request, new AsyncCallback() {
      @Override
      public void onResult(Object request, Object result)
      {
        // This onResult's request parameter shadows the outer one, so the object forwarded is
        // whatever the prefetch requester reported.
        callback.onResult(request, result);
      }

      @Override
      public void onError(Object ignored, Exception e)
      {
        // The outer request goes to the network, and the prefetch error itself is dropped; only a
        // network failure reaches the caller.
        GDataClient.this.streamsRequester.execute(request, callback);
      }
    });
  }

  public void requestAuthorizedStreams(GDataRequest request, AsyncCallback callback)
  {
    // Follows the same path as requestStreams; whether a token is sent depends only on
    // request.userAuth.
    requestStreams(request, callback);
  }

  public void requestBranding(GDataRequest request, AsyncCallback callback)
  {
    this.brandingRequester.execute(request, callback);
  }

  /** Related videos, as a Page; answers come from the cache for a while. */
  public Requester getRelatedRequester()
  {
    return this.relatedRequester;
  }

  public Requester getVideoFeedRequester()
  {
    return this.videoFeedRequester;
  }

  /** Comment feeds, as a Page of Comment. */
  public Requester getCommentRequester()
  {
    return this.commentFeedRequester;
  }

  /** Playlist feeds, as a Page of Playlist. */
  public Requester getPlaylistFeedRequester()
  {
    return this.playlistFeedRequester;
  }

  /** Subscription feeds, as a Page of Subscription. */
  public Requester getSubscriptionRequester()
  {
    return this.subscriptionRequester;
  }

  /** The category list, as a List of Category sorted by label. */
  public Requester getCategoryRequester()
  {
    return this.categoryRequester;
  }

  /** Event feeds, as a Page of Event. */
  public Requester getEventFeedRequester()
  {
    return this.eventFeedRequester;
  }

  /** Runs the task on the executor and reports its answer, or its failure, under request. */
  void run(final Object request, final AsyncCallback callback, final Callable<Object> task)
  {
    // The task runs on the executor's thread, so callbacks are called there and never on the
    // caller's thread.
    this.executor.execute(new Runnable() {
      @Override
      public void run()
      {
        Object result;
        try {
          result = task.call();
        } catch (Exception e) {
          // Any exception from the task, including GDataResponseException, becomes onError, and
          // the early return keeps onResult from also being called.
          callback.onError(request, e);
          return;
        }
        // onResult is called outside the try, so an exception thrown by the callback itself is not
        // turned into a second, onError, call.
        callback.onResult(request, result);
      }
    });
  }

  /**
   * Sends the request with the GData headers and returns the body. A status other than 2xx throws
   * GDataResponseException when the body is a GData error list, else HttpResponseException.
   */
  byte[] fetch(GDataRequest request)
    throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection)new URL(request.uri.toString()).openConnection();
    try {
      // The method enum's name is used as the HTTP verb, and setRequestMethod throws
      // ProtocolException for a verb that HttpURLConnection does not accept.
      connection.setRequestMethod(request.method.name());
      connection.setRequestProperty("GData-Version", "2");
      connection.setRequestProperty("X-GData-Key", "key=" + this.developerKey);
      if (request.userAuth != null) {
        // The token goes out only when the request carries a UserAuth; otherwise no Authorization
        // header is sent.
        connection.setRequestProperty("Authorization", "GoogleLogin auth=" + request.userAuth.authToken);
      }
      if (request.body != null) {
        // setDoOutput must be called before getOutputStream. The body is encoded as UTF-8 to match
        // the charset declared in Content-Type.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/atom+xml; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(request.body.getBytes("UTF-8"));
        out.close();
      }
      // getResponseCode sends the request and blocks until the status line arrives.
      int status = connection.getResponseCode();
      // For a status of 400 or above, getInputStream throws, so the error stream is read instead.
      // Its body is what fromResponse parses for GData error codes.
      byte[] body = readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
      // Integer division sorts by the hundreds digit: 204 / 100 is 2 and returns, while 304 / 100
      // is 3 and throws, even though its body came from the input stream.
      if (status / 100 != 2) {
        throw GDataResponseException.fromResponse(status, connection.getResponseMessage(), body);
      }
      return body;
    } finally {
      // Runs on every path, including the throw for a non-2xx status.
      connection.disconnect();
    }
  }

  static byte[] readAll(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // getErrorStream can return null; an empty array is returned then, so fetch never returns null
    // and HttpRequester can read body.length.
    if (in != null) {
      IoUtils.copy(in, out);
      in.close();
    }
    return out.toByteArray();
  }
}
