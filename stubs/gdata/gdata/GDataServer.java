// A stand-in for the GData video API server, which can't be had here: a small working
// replacement on the loopback interface (JDK com.sun.net.httpserver, free port). It keeps users,
// videos, playlists, favorites, watch later, subscriptions, comments, ratings and categories in
// memory, seeded from seed.txt beside it, answers the reads with GData v2 Atom XML computed from
// that store, applies the writes, counts ad impressions, and serves placeholder thumbnails,
// fast-start MP4 streams and a small HTML report page for each video (/report?v=ID).
package gdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sends every request through handle, which runs API calls under the store's lock, turns a thrown
 * Fail into its status and errors body, and replies through send, which honours byte ranges. Call
 * parses one request's query, token and body. api then dispatches on the first path segment to
 * handlers that check ownership with mustBe and build their pages with page and Atom.
 */
public final class GDataServer {

  private static final String ATOM_TYPE = "application/atom+xml; charset=UTF-8";
  private static final String ATOM_NS = "http://www.w3.org/2005/Atom";
  private static final String API_PATH = "/feeds/api/";

  private final HttpServer server;
  private final ExecutorService executor;
  private final Store store = Store.load(System.currentTimeMillis());
  private final Atom atom;
  private final Map<String, byte[]> movies = new HashMap<>();
  /** Requests to each video's ad impression address, by video id. */
  private final Map<String, Integer> impressions = new HashMap<>();

  private GDataServer() throws IOException {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    String host = loopback.getHostAddress();
    atom = new Atom(store, "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":"
        + server.getAddress().getPort() + "/");
    executor = Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "gdata-server");
      thread.setDaemon(true);
      return thread;
    });
    server.setExecutor(executor);
    server.createContext("/", this::handle);
    server.start();
  }

  public static GDataServer start() {
    try {
      return new GDataServer();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The API base address, http://127.0.0.1:PORT/feeds/api/ */
  public String baseUri() {
    return atom.api;
  }

  /** Adds records written as the lines of the seed file; times count from now. */
  public GDataServer add(String... records) {
    synchronized (store) {
      for (String record : records) {
        store.add(record, System.currentTimeMillis());
      }
    }
    return this;
  }

  /** How often the impression of the ad before the video was reported. */
  public int impressions(String videoId) {
    synchronized (store) {
      return impressions.getOrDefault(videoId, 0);
    }
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  public static void main(String[] args) {
    System.out.println(start().baseUri());
  }

  /** A refused request: the status and a GData errors body. */
  private static final class Fail extends RuntimeException {
    final int status;

    Fail(int status, String domain, String code, String reason) {
      super(Atom.errors(domain, code, reason));
      this.status = status;
    }
  }

  private static Fail notFound(String what) {
    return new Fail(404, "GData", "ResourceNotFoundException", what + " not found");
  }

  private static Fail invalid(String code, String reason) {
    return new Fail(400, "yt:validation", code, reason);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      String[] s = path.substring(1).split("/");
      if (path.startsWith(API_PATH)) {
        String xml;
        synchronized (store) {
          xml = api(new Call(exchange, path.substring(API_PATH.length()).split("/")));
        }
        // Replies are always Atom XML: the alt parameter, which the real API used to choose JSON
        // output, is never read.
        send(exchange, exchange.getRequestMethod().equals("POST") ? 201 : 200, ATOM_TYPE,
            xml.getBytes(StandardCharsets.UTF_8));
      } else if (path.equals("/schemas/2007/categories.cat")) {
        String xml;
        synchronized (store) {
          xml = atom.categories();
        }
        send(exchange, 200, ATOM_TYPE, xml.getBytes(StandardCharsets.UTF_8));
      } else if (s[0].equals("vi") && s.length == 3) {
        synchronized (store) {
          video(s[1]);
        }
        send(exchange, 200, "image/png", Media.png(s[1] + s[2]));
      } else if (s[0].equals("ui") && s.length >= 2) {
        synchronized (store) {
          String userId = s[1].replace(".png", "");
          store.users.stream().filter(u -> u.userId().equals(userId)).findFirst()
              .orElseThrow(() -> notFound("User"));
        }
        send(exchange, 200, "image/png", Media.png(path));
      } else if (s[0].equals("stream") && s.length == 3) {
        send(exchange, 200, "video/mp4", movie(s[1], s[2]));
      } else if (path.equals("/report")) {
        String html;
        synchronized (store) {
          Store.Video video = video(new Call(exchange, s).query.get("v"));
          html = "<html><head><title>Report a video</title></head><body><h1>Report "
              + Atom.esc(video.title) + "</h1><p>Video id: " + video.id + "</p></body></html>";
        }
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
      } else {
        throw notFound("Resource");
      }
    } catch (Fail fail) {
      send(exchange, fail.status, "application/vnd.google.gdata.error+xml",
          fail.getMessage().getBytes(StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    } finally {
      exchange.close();
    }
  }

  private byte[] movie(String videoId, String file) {
    synchronized (store) {
      Store.Video video = video(videoId);
      boolean known = false;
      for (int format : Atom.FORMATS) {
        known |= file.equals(format + ".mp4");
      }
      if (!known) {
        throw notFound("Stream");
      }
      if (video.state != null) {
        throw new Fail(403, "yt:service", "restricted", "This video is not available");
      }
      return movies.computeIfAbsent(videoId, id -> Media.mp4(Math.min(video.duration, 600)));
    }
  }

  /** Sends the whole body, or the byte range the Range header asks for (206). */
  private static void send(HttpExchange exchange, int status, String type, byte[] body)
      throws IOException {
    int from = 0;
    int to = body.length - 1;
    String range = exchange.getRequestHeaders().getFirst("Range");
    if (status == 200 && range != null && range.startsWith("bytes=")) {
      String[] ends = range.substring(6).split("-", -1);
      if (ends[0].isEmpty()) {
        from = Math.max(0, body.length - Integer.parseInt(ends[1]));
      } else {
        from = Integer.parseInt(ends[0]);
        to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
      }
      if (from > to) {
        exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
        exchange.sendResponseHeaders(416, -1);
        return;
      }
      status = 206;
      exchange.getResponseHeaders().set("Content-Range",
          "bytes " + from + "-" + to + "/" + body.length);
    }
    exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
    exchange.getResponseHeaders().set("Content-Type", type);
    int length = to - from + 1;
    if (exchange.getRequestMethod().equals("HEAD") || length == 0) {
      exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
      exchange.sendResponseHeaders(status, -1);
    } else {
      exchange.sendResponseHeaders(status, length);
      exchange.getResponseBody().write(body, from, length);
    }
  }

  /** One API request: method, path segments under feeds/api, query, signed-in user, body. */
  private final class Call {
    final String method;
    final String[] path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Store.User viewer;
    final Document body;
    /** The media part of a multipart/related upload, else null. */
    final byte[] media;

    Call(HttpExchange exchange, String[] path) throws IOException {
      this.method = exchange.getRequestMethod();
      this.path = path;
      String rawQuery = exchange.getRequestURI().getRawQuery();
      if (rawQuery != null) {
        for (String pair : rawQuery.split("&")) {
          String[] kv = pair.split("=", 2);
          query.put(URLDecoder.decode(kv[0], "UTF-8"),
              kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
      }
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      if (auth == null) {
        viewer = null;
      } else {
        viewer = store.userByToken(auth.substring(auth.indexOf("auth=") + 5).trim());
        if (viewer == null) {
          throw new Fail(401, "yt:authentication", "InvalidToken", "Token invalid");
        }
      }
      String type = exchange.getRequestHeaders().getFirst("Content-Type");
      if (type != null && type.startsWith("multipart/related") && method.equals("POST")) {
        byte[][] parts = multipart(type, exchange.getRequestBody().readAllBytes());
        body = parse(new ByteArrayInputStream(parts[0]));
        media = parts[1];
      } else {
        body = method.equals("POST") || method.equals("PUT") ? parse(exchange.getRequestBody())
            : null;
        media = null;
      }
    }

    boolean is(String expected) {
      return method.equals(expected);
    }

    void expect(String expected) {
      if (!is(expected)) {
        throw new Fail(405, "GData", "MethodNotAllowed", method + " not allowed here");
      }
    }

    Store.User signedIn() {
      if (viewer == null) {
        throw new Fail(401, "yt:authentication", "NoAuthToken", "Authentication required");
      }
      return viewer;
    }

    /** The signed-in user, who must have a username (a channel). */
    Store.User channel() {
      if (signedIn().name == null) {
        throw new Fail(401, "yt:service", "youtube_signup_required",
            "The account has no username");
      }
      return viewer;
    }

    /** Writes and private feeds are for the owner only. */
    void mustBe(Store.User owner) {
      if (channel() != owner) {
        throw new Fail(403, "GData", "ServiceForbiddenException",
            "You cannot access another user's private data");
      }
    }

    String text(String ns, String name) {
      Element element = (Element) body.getElementsByTagNameNS(ns, name).item(0);
      return element == null ? null : element.getTextContent().trim();
    }

    boolean has(String ns, String name) {
      return body.getElementsByTagNameNS(ns, name).getLength() > 0;
    }

    /** This request's URI with other paging parameters. */
    String uri(int start, int max) {
      Map<String, String> params = new LinkedHashMap<>(query);
      params.put("start-index", String.valueOf(start));
      params.put("max-results", String.valueOf(max));
      return atom.api + String.join("/", path) + "?" + params.entrySet().stream()
          .map(e -> encode(e.getKey()) + "=" + encode(e.getValue()))
          .collect(Collectors.joining("&"));
    }
  }

  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The first two parts of a multipart/related body: the Atom entry and the media. */
  private static byte[][] multipart(String type, byte[] bytes) {
    String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
    String[] parts = new String(bytes, StandardCharsets.ISO_8859_1).split(boundary, -1);
    if (parts.length < 4) {
      throw new Fail(400, "GData", "ParseException", "Incomplete multipart body");
    }
    byte[][] result = new byte[2][];
    for (int i = 0; i < 2; i++) {
      String part = parts[i + 1];
      int start = part.indexOf("\r\n\r\n") + 4;
      result[i] = part.substring(start, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
    }
    return result;
  }

  private static Document parse(InputStream in) throws IOException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    byte[] bytes = in.readAllBytes();
    try {
      return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    } catch (Exception e) {
      throw new Fail(400, "GData", "ParseException", String.valueOf(e.getMessage()));
    }
  }

  private String api(Call c) {
    String[] s = c.path;
    switch (s[0]) {
      case "videos":
        return videos(c, s);
      case "standardfeeds":
        return standardFeed(c, s[s.length - 1]);
      case "users":
        return users(c, s);
      case "playlists":
        return playlists(c, s);
      case "suggest":
        if (s.length == 2 && s[1].equals("username")) {
          return suggestions(c);
        }
        break;
      case "ads":
        c.expect("GET");
        return vast(video(s[1]));
      case "stats":
        c.expect("GET");
        if (s.length == 2 && s[1].equals("ad_impression")) {
          impressions.merge(video(c.query.get("video")).id, 1, Integer::sum);
        }
        return "";
      default:
    }
    throw notFound("Feed");
  }

  private Store.Video video(String id) {
    Store.Video video = store.videos.get(id);
    if (video == null) {
      throw notFound("Video");
    }
    return video;
  }

  private String videoEntry(Call c, Store.Video v) {
    boolean mine = c.viewer != null && v.owner.equals(c.viewer.name);
    return atom.video(v, null, mine ? atom.api + "users/" + v.owner + "/uploads/" + v.id : null,
        "");
  }

  /** One page of a feed, by the start-index and max-results of the request. */
  private String page(Call c, String id, String kind, String title, String head,
      List<String> entries) {
    int start = Math.max(1, Integer.parseInt(c.query.getOrDefault("start-index", "1")));
    int max = Math.max(1, Math.min(50, Integer.parseInt(c.query.getOrDefault("max-results", "25"))));
    int size = entries.size();
    List<String> shown = entries.subList(Math.min(start - 1, size), Math.min(start - 1 + max, size));
    String next = start - 1 + max < size ? c.uri(start + max, max) : null;
    return atom.feed(id, kind, title, c.uri(start, max), next, head, shown, size, start, max);
  }

  /** A feed of videos; private ones are listed to their owner only. */
  private String videoFeed(Call c, String id, String title, List<Store.Video> videos) {
    return page(c, id, "video", title, "", videos.stream()
        .filter(v -> !"private".equals(v.privacy)
            || c.viewer != null && v.owner.equals(c.viewer.name))
        .map(v -> videoEntry(c, v)).collect(Collectors.toList()));
  }

  private String videos(Call c, String[] s) {
    if (s.length == 1) {
      c.expect("GET");
      String[] words = c.query.getOrDefault("q", "").toLowerCase(Locale.US).split("\\s+");
      boolean safe = !c.query.getOrDefault("safeSearch", "moderate").equals("none");
      List<Store.Video> found = new ArrayList<>();
      for (Store.Video v : store.videos.values()) {
        String text = (v.title + " " + v.description + " " + v.keywords + " " + v.owner)
            .toLowerCase(Locale.US);
        boolean all = !safe || !v.adult;
        for (String word : words) {
          all &= text.contains(word);
        }
        if (all) {
          found.add(v);
        }
      }
      // Search results are ordered by view count and any orderby parameter is ignored, while the
      // real API sorted searches by relevance unless asked for another order.
      found.sort(Comparator.comparingLong((Store.Video v) -> v.views).reversed());
      return videoFeed(c, "tag:gdata.local,2008:videos", "Videos matching: " + c.query.get("q"),
          found);
    }
    Store.Video video = video(s[1]);
    if (s.length == 2) {
      c.expect("GET");
      return Atom.document(videoEntry(c, video));
    }
    switch (s[2]) {
      case "related":
        c.expect("GET");
        List<String> keywords = List.of(video.keywords.split(",\\s*"));
        ToDoubleFunction<Store.Video> shared = v -> List.of(v.keywords.split(",\\s*")).stream()
            .filter(keywords::contains).count() + (v.category.equals(video.category) ? 0.5 : 0);
        List<Store.Video> related = store.videos.values().stream()
            .filter(v -> v != video && shared.applyAsDouble(v) > 0)
            .sorted(Comparator.comparingDouble(shared).reversed()
                .thenComparing(Comparator.comparingLong((Store.Video v) -> v.views).reversed()))
            .collect(Collectors.toList());
        return videoFeed(c, "tag:gdata.local,2008:video:" + video.id + ":related",
            "Videos related to '" + video.title + "'", related);
      case "comments":
        if (c.is("POST")) {
          String text = c.text(ATOM_NS, "content");
          if (text == null || text.isEmpty()) {
            throw invalid("required", "A comment needs content");
          }
          Store.Comment comment = new Store.Comment();
          comment.id = store.newId();
          comment.videoId = video.id;
          comment.author = c.channel().name;
          comment.text = text;
          comment.published = System.currentTimeMillis();
          store.comments.add(comment);
          return Atom.document(atom.comment(comment));
        }
        c.expect("GET");
        return page(c, "tag:gdata.local,2008:video:" + video.id + ":comments", "comment",
            "Comments on '" + video.title + "'", "",
            store.comments(video.id).stream().map(atom::comment).collect(Collectors.toList()));
      case "ratings":
        c.expect("POST");
        Element rating = (Element) c.body.getElementsByTagNameNS(Atom.YT, "rating").item(0);
        String value = rating == null ? null : rating.getAttribute("value");
        if (!"like".equals(value) && !"dislike".equals(value)) {
          throw invalid("invalid_value", "yt:rating value must be like or dislike");
        }
        video.ratings.put(c.channel().name, value.equals("like"));
        return Atom.document(videoEntry(c, video));
      case "live":
        c.expect("GET");
        return Atom.document("<entry><id>tag:gdata.local,2008:live:" + video.id + "</id><title>"
            + Atom.esc(video.title) + "</title><yt:when start=\"" + Atom.date(video.liveStart)
            + "\" end=\"" + Atom.date(video.liveStart + 3600000L) + "\"/></entry>");
      case "captions":
        c.expect("GET");
        return captions(video, s.length > 3 ? s[3] : null);
      default:
        throw notFound("Feed");
    }
  }

  private String standardFeed(Call c, String feed) {
    c.expect("GET");
    String term = feed.substring(feed.lastIndexOf('_') + 1);
    String category = store.categories.containsKey(term) ? term : null;
    if (category != null) {
      feed = feed.substring(0, feed.length() - term.length() - 1);
    }
    ToDoubleFunction<Store.Video> score;
    switch (feed) {
      case "most_viewed":
      case "most_popular":
        score = v -> v.views;
        break;
      case "top_rated":
        score = v -> (v.numLikes() + 1.0) / (v.numLikes() + v.numDislikes() + 2.0);
        break;
      case "top_favorites":
        score = v -> store.favoriteCount(v.id);
        break;
      case "most_discussed":
        score = v -> store.comments(v.id).size();
        break;
      default:
        throw notFound("Standard feed");
    }
    String time = c.query.getOrDefault("time", "all_time");
    long day = 86400000L;
    long period = time.equals("today") ? day : time.equals("this_week") ? 7 * day
        : time.equals("this_month") ? 30 * day : time.equals("all_time") ? Long.MAX_VALUE : -1;
    if (period < 0) {
      throw new Fail(400, "GData", "InvalidRequestUriException", "Invalid value for time");
    }
    long now = System.currentTimeMillis();
    List<Store.Video> videos = store.videos.values().stream()
        .filter(v -> now - v.published <= period)
        .filter(v -> category == null || v.category.equals(category))
        .sorted(Comparator.comparingDouble(score).reversed()
            .thenComparing(Comparator.comparingLong((Store.Video v) -> v.views).reversed()))
        .collect(Collectors.toList());
    return videoFeed(c, "tag:gdata.local,2008:standardfeed:" + feed, feed, videos);
  }

  private String users(Call c, String[] s) {
    Store.User user = s[1].equals("default") ? (s.length == 2 ? c.signedIn() : c.channel())
        : store.userByName(s[1]);
    if (user == null) {
      throw notFound("User");
    }
    if (s.length == 2) {
      if (c.is("PUT")) {
        createUsername(c, user);
      } else {
        c.expect("GET");
        if (user.hidden && c.viewer != user) {
          throw new Fail(403, "GData", "ServiceForbiddenException", "This channel is not public");
        }
      }
      return Atom.document(atom.profile(user));
    }
    boolean mine = c.viewer == user;
    String base = atom.api + "users/" + user.name + "/" + s[2];
    String feedId = "tag:gdata.local,2008:user:" + user.name + ":" + s[2];
    long now = System.currentTimeMillis();
    switch (s[2]) {
      case "uploads":
        if (s.length == 4) {
          c.mustBe(user);
          if (!user.name.equals(video(s[3]).owner) || !(c.is("DELETE") || c.is("PUT"))) {
            throw notFound("Upload");
          }
          if (c.is("PUT")) {
            return Atom.document(updateVideo(c, video(s[3])));
          }
          store.deleteVideo(s[3]);
          return "";
        }
        if (c.is("POST")) {
          c.mustBe(user);
          return Atom.document(upload(c, user));
        }
        c.expect("GET");
        return videoFeed(c, feedId, "Uploads by " + user.name, store.videos.values().stream()
            .filter(v -> v.owner.equals(user.name))
            .sorted(Comparator.comparingLong((Store.Video v) -> v.published).reversed())
            .collect(Collectors.toList()));
      case Store.FAVORITES:
      case Store.WATCH_LATER:
        List<Store.Item> items = store.list(s[2], user.name);
        if (s.length == 4 || c.is("POST")) {
          c.mustBe(user);
          if (s.length == 4) {
            delete(c, items, s[3]);
            return "";
          }
          String videoId = c.text(ATOM_NS, "id");
          if (!store.videos.containsKey(videoId)) {
            throw new Fail(400, "GData", "InvalidEntryException", "Invalid id");
          }
          if (items.stream().anyMatch(i -> i.target.equals(videoId))) {
            throw new Fail(400, "GData", "InvalidEntryException",
                "Video already in " + s[2].replace('_', ' ') + " list.");
          }
          Store.Item item = new Store.Item(store.newId(), videoId, now);
          items.add(0, item);
          return Atom.document(atom.video(store.videos.get(videoId), feedId + ":" + item.id,
              base + "/" + item.id, ""));
        }
        c.expect("GET");
        if (s[2].equals(Store.WATCH_LATER)) {
          c.mustBe(user);
        }
        return page(c, feedId, "video", s[2] + " of " + user.name, "", items.stream()
            .map(i -> atom.video(store.videos.get(i.target), feedId + ":" + i.id,
                mine ? base + "/" + i.id : null, ""))
            .collect(Collectors.toList()));
      case "playlists":
        if (s.length == 4 || c.is("POST")) {
          c.mustBe(user);
          if (s.length == 4) {
            Store.Playlist playlist = store.playlists.get(s[3]);
            if (!c.is("DELETE") || playlist == null || !playlist.owner.equals(user.name)) {
              throw notFound("Playlist");
            }
            store.playlists.remove(s[3]);
            return "";
          }
          return Atom.document(atom.playlistLink(createPlaylist(c, user), true));
        }
        c.expect("GET");
        return page(c, feedId, "playlistLink", "Playlists of " + user.name, "",
            store.playlists.values().stream()
                .filter(p -> p.owner.equals(user.name) && (mine || !p.isPrivate))
                .map(p -> atom.playlistLink(p, mine)).collect(Collectors.toList()));
      case Store.SUBSCRIPTIONS:
        List<Store.Item> subscriptions = store.list(s[2], user.name);
        if (c.is("POST")) {
          c.mustBe(user);
          String channel = c.text(Atom.YT, "username");
          if (store.userByName(channel) == null || channel.equals(user.name)) {
            throw invalid("invalid_value", "Invalid channel");
          }
          if (subscriptions.stream().anyMatch(i -> i.target.equals(channel))) {
            throw new Fail(400, "GData", "InvalidEntryException", "Subscription already exists.");
          }
          Store.Item item = new Store.Item(store.newId(), channel, now);
          subscriptions.add(0, item);
          return Atom.document(atom.subscription(user.name, item, true));
        }
        if (s.length == 4) {
          c.mustBe(user);
          delete(c, subscriptions, s[3]);
          return "";
        }
        c.expect("GET");
        return page(c, feedId, "subscription", "Subscriptions of " + user.name, "",
            subscriptions.stream().map(i -> atom.subscription(user.name, i, mine))
                .collect(Collectors.toList()));
      case "newsubscriptionvideos":
        c.expect("GET");
        c.mustBe(user);
        List<String> channels = store.list(Store.SUBSCRIPTIONS, user.name).stream()
            .map(i -> i.target).collect(Collectors.toList());
        return videoFeed(c, feedId, "New subscription videos", store.videos.values().stream()
            .filter(v -> channels.contains(v.owner))
            .sorted(Comparator.comparingLong((Store.Video v) -> v.published).reversed())
            .collect(Collectors.toList()));
      case "events":
        c.expect("GET");
        return page(c, feedId, "userEvent", "Activity of " + user.name, "", events(user));
      case "branding":
        c.expect("GET");
        return Atom.document(atom.branding(user));
      default:
        throw notFound("Feed");
    }
  }

  private List<String> events(Store.User user) {
    List<Object[]> events = new ArrayList<>();
    store.videos.values().stream().filter(v -> v.owner.equals(user.name))
        .forEach(v -> events.add(new Object[] {v.published, "video_uploaded", v.id}));
    store.list(Store.FAVORITES, user.name)
        .forEach(i -> events.add(new Object[] {i.published, "video_favorited", i.target}));
    store.comments.stream().filter(cm -> cm.author.equals(user.name))
        .forEach(cm -> events.add(new Object[] {cm.published, "video_commented", cm.videoId}));
    store.list(Store.SUBSCRIPTIONS, user.name)
        .forEach(i -> events.add(new Object[] {i.published, "user_subscription_added", i.target}));
    events.sort(Comparator.comparingLong((Object[] e) -> (Long) e[0]).reversed());
    return events.stream().map(e -> atom.event(user.name, (String) e[1], (String) e[2],
        (Long) e[0])).collect(Collectors.toList());
  }

  private static void delete(Call c, List<Store.Item> items, String itemId) {
    if (!c.is("DELETE") || !items.removeIf(i -> i.id.equals(itemId))) {
      throw notFound("Entry");
    }
  }

  /** A new video of the user from an upload: its media is streamed back as its own stream. */
  private String upload(Call c, Store.User user) {
    if (c.media == null || c.media.length == 0) {
      throw invalid("required", "An upload needs a video");
    }
    Store.Video video = new Store.Video();
    video.id = store.newId();
    video.owner = user.name;
    String category = c.text(Atom.MEDIA, "category");
    video.category = store.categories.containsKey(category) ? category
        : store.categories.keySet().iterator().next();
    video.published = System.currentTimeMillis();
    String entry = updateVideo(c, video);
    store.videos.put(video.id, video);
    movies.put(video.id, c.media);
    return entry;
  }

  /** Applies the title, description, keywords and privacy of a PUT entry to the video. */
  private String updateVideo(Call c, Store.Video video) {
    String title = c.text(Atom.MEDIA, "title");
    if (title == null || title.isEmpty()) {
      throw invalid("required", "A video needs a title");
    }
    video.title = title;
    video.description = c.text(Atom.MEDIA, "description");
    String keywords = c.text(Atom.MEDIA, "keywords");
    video.keywords = keywords == null ? "" : keywords;
    video.privacy = c.has(Atom.YT, "private") ? "private"
        : c.body.getElementsByTagNameNS(Atom.YT, "accessControl").getLength() > 0 ? "unlisted"
        : null;
    return atom.video(video, null, atom.api + "users/" + video.owner + "/uploads/" + video.id, "");
  }

  private Store.Playlist createPlaylist(Call c, Store.User user) {
    String title = c.text(ATOM_NS, "title");
    if (title == null || title.isEmpty()) {
      throw invalid("required", "A playlist needs a title");
    }
    Store.Playlist playlist = new Store.Playlist();
    playlist.id = "PL" + store.newId();
    playlist.owner = user.name;
    playlist.title = title;
    playlist.description = c.text(ATOM_NS, "summary");
    playlist.isPrivate = c.has(Atom.YT, "private");
    playlist.published = System.currentTimeMillis();
    store.playlists.put(playlist.id, playlist);
    return playlist;
  }

  private String playlists(Call c, String[] s) {
    Store.Playlist playlist = s.length > 1 ? store.playlists.get(s[1]) : null;
    if (playlist == null) {
      throw notFound("Playlist");
    }
    Store.User owner = store.userByName(playlist.owner);
    if (playlist.isPrivate || s.length == 3 || c.is("POST")) {
      c.mustBe(owner);
    }
    String base = atom.api + "playlists/" + playlist.id;
    if (s.length == 3) {
      delete(c, playlist.items, s[2]);
      return "";
    }
    if (c.is("POST")) {
      String videoId = c.text(ATOM_NS, "id");
      if (!store.videos.containsKey(videoId)) {
        throw new Fail(400, "GData", "InvalidEntryException", "Invalid id");
      }
      Store.Item item = new Store.Item(store.newId(), videoId, System.currentTimeMillis());
      playlist.items.add(item);
      return Atom.document(playlistEntry(playlist, item, true));
    }
    c.expect("GET");
    boolean mine = c.viewer == owner;
    String head = atom.author(playlist.owner) + "<yt:playlistId>" + playlist.id
        + "</yt:playlistId>" + (playlist.isPrivate ? "<yt:private/>" : "");
    return page(c, "tag:gdata.local,2008:playlist:" + playlist.id, "playlist", playlist.title,
        head, playlist.items.stream().map(i -> playlistEntry(playlist, i, mine))
            .collect(Collectors.toList()));
  }

  private String playlistEntry(Store.Playlist playlist, Store.Item item, boolean mine) {
    return atom.video(store.videos.get(item.target),
        "tag:gdata.local,2008:playlist:" + playlist.id + ":" + item.id,
        mine ? atom.api + "playlists/" + playlist.id + "/" + item.id : null,
        "<yt:position>" + (playlist.items.indexOf(item) + 1) + "</yt:position>");
  }

  private static boolean validUsername(String name) {
    return name != null && name.matches("[A-Za-z0-9]{1,20}");
  }

  private boolean taken(String name) {
    return store.users.stream().anyMatch(u -> name.equalsIgnoreCase(u.name));
  }

  private void createUsername(Call c, Store.User user) {
    String name = c.text(Atom.YT, "username");
    if (user.name != null) {
      throw invalid("already_set", "The account already has a username");
    }
    if (!validUsername(name)) {
      throw invalid("invalid_format", "A username has 1 to 20 letters and digits");
    }
    if (taken(name)) {
      throw invalid("taken", "The username is already taken");
    }
    user.name = name;
    user.display = name;
  }

  /** Free usernames for the hint: the hint itself first when it is free. */
  private String suggestions(Call c) {
    c.expect("GET");
    String hint = c.query.get("hint");
    if (!validUsername(hint)) {
      throw invalid("invalid_format", "A username has 1 to 20 letters and digits");
    }
    List<String> entries = new ArrayList<>();
    for (int i = 0; entries.size() < 3; i++) {
      String name = i == 0 ? hint : hint + i;
      if (!taken(name)) {
        entries.add("<entry><title>" + name + "</title><yt:username>" + name
            + "</yt:username></entry>");
      }
    }
    return atom.feed("tag:gdata.local,2008:suggest:username", "usernameSuggestion",
        "Username suggestions for " + hint, c.uri(1, 3), null, "", entries, entries.size(), 1, 3);
  }

  /**
   * A VAST document: the ad named for the video refers to that ad's video by its watch URL, as
   * media and as click-through.
   */
  private String vast(Store.Video video) {
    if (video.ad == null) {
      return "<VAST version=\"2.0\"/>";
    }
    Store.Video ad = store.videos.get(video.ad);
    return "<VAST version=\"2.0\"><Ad id=\"" + video.ad + "\"><InLine><AdSystem>gdata</AdSystem>"
        + "<AdTitle>" + Atom.esc(ad == null ? video.ad : ad.title) + "</AdTitle><Impression>"
        + atom.api + "stats/ad_impression?video=" + video.id + "</Impression><Creatives><Creative>"
        + "<Linear><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\">"
        + atom.root + "watch?v=" + video.ad + "</MediaFile></MediaFiles><VideoClicks><ClickThrough>"
        + atom.root + "watch?v=" + video.ad + "</ClickThrough></VideoClicks></Linear></Creative>"
        + "</Creatives></InLine></Ad></VAST>";
  }

  /** The video's subtitle tracks, or the timed text of the track in the given language. */
  private String captions(Store.Video video, String lang) {
    StringBuilder xml = new StringBuilder("<transcript" + (lang == null ? "_list" : "")
        + " docid=\"" + video.id + "\">");
    boolean found = false;
    for (Store.Subtitle track : store.subtitles) {
      if (!track.videoId.equals(video.id)) {
        continue;
      }
      if (lang == null) {
        xml.append("<track lang_code=\"").append(track.lang).append("\" name=\"")
            .append(Atom.esc(track.name)).append("\"/>");
      } else if (track.lang.equals(lang)) {
        found = true;
        for (String cue : track.cues.split(";")) {
          String[] parts = cue.split("[+=]", 3);
          xml.append("<text start=\"").append(parts[0]).append("\" dur=\"").append(parts[1])
              .append("\">").append(Atom.esc(parts[2])).append("</text>");
        }
      }
    }
    if (lang != null && !found) {
      throw notFound("Track");
    }
    return xml.append("</transcript").append(lang == null ? "_list>" : ">").toString();
  }
}
