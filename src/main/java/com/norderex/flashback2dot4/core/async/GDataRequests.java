/*
 * Every builder returns one GDataRequest. Reads go through feed or authorizedFeed as GETs, and
 * writes go through write, which wraps an escaped XML fragment in an Atom entry and requires a
 * UserAuth. Paths are joined onto the current baseUri by uri, so changing the base affects only
 * requests built afterwards. Several builders are aliases that return equal requests.
 */
package com.norderex.flashback2dot4.core.async;

import android.net.Uri;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.GDataRequest.Method;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.core.utils.SafeSearch.SafeSearchMode;

import java.util.Locale;

/**
 * Builds the GData v2 requests of the app. Every URI lies under the base address, which is a
 * setting (the real API by default) so that another server can stand in.
 */
public final class GDataRequests {

  public enum StandardFeed {
    TOP_RATED("top_rated"),
    TOP_FAVORITES("top_favorites"),
    MOST_VIEWED("most_viewed"),
    MOST_DISCUSSED("most_discussed");

    /**
     * The path segment placed after standardfeeds.
     */
    final String feedId;

    StandardFeed(String feedId) {
      this.feedId = feedId;
    }
  }

  public enum LiveFeed { FEATURED, LIVE_NOW, UPCOMING, RECENTLY_BROADCASTED }

  public enum TimeFilter {
    TODAY("today", R.string.time_filter_today),
    THIS_WEEK("this_week", R.string.time_filter_this_week),
    THIS_MONTH("this_month", R.string.time_filter_this_month),
    ALL_TIME("all_time", R.string.time_filter_all_time);

    /**
     * value goes into the time query parameter; stringId is the label resource for that choice.
     */
    final String value;
    public final int stringId;

    TimeFilter(String value, int stringId) {
      this.value = value;
      this.stringId = stringId;
    }
  }

  /**
   * The opening tag of every write body, declaring the Atom and yt namespaces; write closes it
   * with </entry>.
   */
  private static final String ATOM_ENTRY = "<entry xmlns=\"http://www.w3.org/2005/Atom\""
      + " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\">";

  /**
   * Volatile so a base set on one thread is seen by builders on others; requests already built
   * keep the URI they were made with.
   */
  private static volatile Uri baseUri = Uri.parse("http://gdata.youtube.com/feeds/api/");

  private GDataRequests() {
  }

  public static void setBaseUri(Uri uri) {
    baseUri = Preconditions.checkNotNull(uri, "uri can't be null");
  }

  public static Uri getBaseUri() {
    return baseUri;
  }

  // Feeds

  public static GDataRequest feed(Uri uri) {
    return new GDataRequest(uri, Method.GET, null, null);
  }

  public static GDataRequest authorizedFeed(Uri uri, UserAuth userAuth) {
    // The same GET, with a UserAuth that must not be null.
    return new GDataRequest(uri, Method.GET, null, Preconditions.checkNotNull(userAuth));
  }

  public static GDataRequest commentsRequest(Uri commentsUri) {
    return feed(commentsUri);
  }

  public static GDataRequest playlistRequest(Uri playlistUri) {
    return feed(playlistUri);
  }

  public static GDataRequest authenticatedPlaylistRequest(Uri playlistUri, UserAuth userAuth) {
    return authorizedFeed(playlistUri, userAuth);
  }

  public static GDataRequest playlist(String playlistId) {
    return feed(uri("playlists", playlistId));
  }

  /** Videos matching the query, filtered by the SafeSearch mode (none, moderate or strict). */
  public static GDataRequest search(String query, SafeSearchMode safeSearch) {
    // appendQueryParameter encodes the values, so "cat videos" goes out as q=cat%20videos.
    // Lower-casing under Locale.US keeps the mode's name free of locale rules such as the Turkish
    // dotless i.
    return feed(uri("videos").buildUpon().appendQueryParameter("q", query)
        .appendQueryParameter("safeSearch", safeSearch.name().toLowerCase(Locale.US)).build());
  }

  public static GDataRequest standardFeed(StandardFeed feed, TimeFilter time) {
    // Example: TOP_RATED with THIS_WEEK gives base + standardfeeds/top_rated?time=this_week.
    return feed(uri("standardfeeds", feed.feedId).buildUpon()
        .appendQueryParameter("time", time.value).build());
  }

  /** A category's most popular videos, as standardfeeds/most_popular_{term}. */
  public static GDataRequest categoryFeed(String term, TimeFilter time) {
    // The term is appended as given, so "Music" with TODAY gives
    // standardfeeds/most_popular_Music?time=today.
    return feed(uri("standardfeeds", "most_popular_" + term).buildUpon()
        .appendQueryParameter("time", time.value).build());
  }

  /** The category document beside the API: /schemas/2007/categories.cat. */
  public static GDataRequest categoriesRequest() {
    // path() replaces the base's whole path, so the document sits at the root of the base's host
    // rather than under its feed path.
    return feed(baseUri.buildUpon().path("schemas/2007/categories.cat").build());
  }

  /** A user's feed (uploads, favorites, events, subscriptions...); userAuth may be null. */
  public static GDataRequest userFeed(String user, String feed, UserAuth userAuth) {
    // feed is one more path segment: user "someone" with feed "uploads" gives
    // users/someone/uploads, and with a null userAuth the read is public.
    return new GDataRequest(uri("users", user, feed), Method.GET, null, userAuth);
  }

  public static GDataRequest channelPlaylistRequest(String channelId, UserAuth userAuth) {
    return authorizedFeed(uri("users", channelId, "playlists"), userAuth);
  }

  public static GDataRequest getPlaylistsRequest(UserAuth userAuth) {
    // "default" is the GData alias for the user whose token authorizes the request.
    return authorizedFeed(uri("users", "default", "playlists"), userAuth);
  }

  public static GDataRequest watchLaterRequest(UserAuth userAuth) {
    return authorizedFeed(uri("users", "default", "watch_later"), userAuth);
  }

  /** Popular videos for the widget. */
  public static GDataRequest teaserRequest() {
    // Unlike standardFeed, no time parameter is added.
    return feed(uri("standardfeeds", StandardFeed.MOST_VIEWED.feedId));
  }

  /** The signed-in user's widget shows the new videos of the channels the user subscribes to. */
  public static GDataRequest authorizedTeaserRequest(UserAuth userAuth) {
    return authorizedFeed(uri("users", "default", "newsubscriptionvideos"), userAuth);
  }

  // Single videos

  public static GDataRequest videoRequest(String videoId) {
    return feed(uri("videos", videoId));
  }

  public static GDataRequest forVideo(String videoId) {
    // forVideo, videoByIdRequest and forStreams all return videoRequest's result, so they produce
    // equal requests and share one cache key.
    return videoRequest(videoId);
  }

  public static GDataRequest videoByIdRequest(String videoId) {
    return videoRequest(videoId);
  }

  // Player

  /** The video entry, whose media:content elements list the streams. */
  public static GDataRequest forStreams(String videoId) {
    return videoRequest(videoId);
  }

  public static GDataRequest forAuthorizedStreams(String videoId, UserAuth userAuth) {
    // Same URI as forStreams but with auth, so it is not equal to the public request.
    return authorizedFeed(uri("videos", videoId), userAuth);
  }

  public static GDataRequest forLiveEvent(Uri liveEventUri) {
    return feed(liveEventUri);
  }

  public static GDataRequest forBranding(String owner) {
    return feed(uri("users", owner, "branding"));
  }

  // Users

  public static GDataRequest userProfile(String username) {
    return feed(uri("users", username));
  }

  public static GDataRequest myProfileRequest(UserAuth userAuth) {
    return authorizedFeed(uri("users", "default"), userAuth);
  }

  public static GDataRequest userProfileRequest(UserAuth userAuth) {
    return myProfileRequest(userAuth);
  }

  /** The URI carries the hint as the query parameter "hint". */
  public static GDataRequest usernameSuggestionsRequest(String hint) {
    // Example: hint "a b" gives suggest/username?hint=a%20b.
    return feed(uri("suggest", "username").buildUpon().appendQueryParameter("hint", hint).build());
  }

  public static GDataRequest createUsernameRequest(String username, UserAuth userAuth) {
    return write(Method.PUT, uri("users", "default"),
        "<yt:username>" + escape(username) + "</yt:username>", userAuth);
  }

  // Writes

  public static GDataRequest createPlaylistRequest(String name, boolean isPrivate,
      UserAuth userAuth) {
    // Example: name "A&B", private, gives an entry body of <title>A&amp;B</title><yt:private/>.
    return write(Method.POST, uri("users", "default", "playlists"),
        "<title>" + escape(name) + "</title>" + (isPrivate ? "<yt:private/>" : ""), userAuth);
  }

  public static GDataRequest getAddToPlaylistRequest(String videoId, Uri playlistContentUri,
      UserAuth userAuth) {
    // Posts to the playlist's own content URI rather than to a path under the base.
    return write(Method.POST, playlistContentUri, idEntry(videoId), userAuth);
  }

  public static GDataRequest addCommentRequest(Uri commentsUri, UserAuth userAuth, String text) {
    return write(Method.POST, commentsUri, "<content>" + escape(text) + "</content>", userAuth);
  }

  public static GDataRequest getAddFavoriteRequest(String videoId, UserAuth userAuth) {
    return write(Method.POST, uri("users", "default", "favorites"), idEntry(videoId), userAuth);
  }

  public static GDataRequest getAddToWatchLaterRequest(String videoId, UserAuth userAuth) {
    return write(Method.POST, uri("users", "default", "watch_later"), idEntry(videoId), userAuth);
  }

  public static GDataRequest getRateRequest(String videoId, UserAuth userAuth, boolean like) {
    // Example: like false posts <yt:rating value="dislike"/> to videos/{id}/ratings.
    return write(Method.POST, uri("videos", videoId, "ratings"),
        "<yt:rating value=\"" + (like ? "like" : "dislike") + "\"/>", userAuth);
  }

  public static GDataRequest subscribeRequest(String channel, UserAuth userAuth) {
    return write(Method.POST, uri("users", "default", "subscriptions"),
        "<yt:username>" + escape(channel) + "</yt:username>", userAuth);
  }

  /** Replaces an upload's title, description, tags and privacy. */
  public static GDataRequest updateVideoRequest(Uri editUri, String title, String description,
      String tags, Video.Privacy privacy, UserAuth userAuth) {
    // PRIVATE adds yt:private inside media:group, and UNLISTED adds an accessControl element after
    // the group that denies listing; any other privacy adds neither. Title, description and tags
    // must be non-null because escape calls replace on them.
    return write(Method.PUT, editUri, "<media:group xmlns:media=\"http://search.yahoo.com/mrss/\">"
        + "<media:title>" + escape(title) + "</media:title><media:description>"
        + escape(description) + "</media:description><media:keywords>" + escape(tags)
        + "</media:keywords>" + (privacy == Video.Privacy.PRIVATE ? "<yt:private/>" : "")
        + "</media:group>" + (privacy == Video.Privacy.UNLISTED
        ? "<yt:accessControl action=\"list\" permission=\"denied\"/>" : ""), userAuth);
  }

  public static GDataRequest deleteEntry(Uri editUri, UserAuth userAuth) {
    // DELETE carries no body but still needs a non-null UserAuth.
    return new GDataRequest(editUri, Method.DELETE, null, Preconditions.checkNotNull(userAuth));
  }

  public static GDataRequest deleteVideoRequest(Uri editUri, UserAuth userAuth) {
    return deleteEntry(editUri, userAuth);
  }

  private static GDataRequest write(Method method, Uri uri, String content, UserAuth userAuth) {
    // Every write gets the Atom wrapper and must carry auth, since userAuth goes through
    // checkNotNull.
    return new GDataRequest(uri, method, ATOM_ENTRY + content + "</entry>",
        Preconditions.checkNotNull(userAuth));
  }

  private static String idEntry(String videoId) {
    return "<id>" + escape(videoId) + "</id>";
  }

  private static Uri uri(String... segments) {
    Uri.Builder builder = baseUri.buildUpon();
    for (String segment : segments) {
      // appendPath encodes each segment, so a "/" or space inside an id stays within one segment
      // instead of adding a level.
      builder.appendPath(segment);
    }
    return builder.build();
  }

  private static String escape(String text) {
    // "&" is replaced first; done last, it would turn the "&lt;" made here into "&amp;lt;".
    // Example: "a<b & c" becomes "a&lt;b &amp; c".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
