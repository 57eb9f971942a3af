// Part of the local stand-in for the GData API server (see GDataServer): its in-memory data,
// seeded from seed.txt beside this file.
package gdata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

  static final class User {
    String name;
    String account;
    String token;
    String display;
    int age;
    long published;
    String featuredPlaylist;
    String about;
    boolean hidden;

    String userId() {
      return "UC" + Integer.toHexString(account.hashCode());
    }
  }

  static final class Video {
    String id;
    String owner;
    String category;
    String title;
    String description;
    String keywords;
    String state;
    /** null (public), "private" or "unlisted". */
    String privacy;
    long published;
    int duration;
    long views;
    int likes;
    int dislikes;
    /** The id of the video played as an ad before this one, or null. */
    String ad;
    boolean threed;
    boolean adult;
    /** The start of the video's live event, or 0 for a video that is not live. */
    long liveStart;
    /** The signed-in users' own ratings: user name to true for like. */
    final Map<String, Boolean> ratings = new HashMap<>();

    int numLikes() {
      return likes + (int) ratings.values().stream().filter(like -> like).count();
    }

    int numDislikes() {
      return dislikes + (int) ratings.values().stream().filter(like -> !like).count();
    }
  }

  /** An entry of a user's list or of a playlist; target is a video id or, for subscriptions, a user name. */
  static final class Item {
    final String id;
    final String target;
    final long published;

    Item(String id, String target, long published) {
      this.id = id;
      this.target = target;
      this.published = published;
    }
  }

  static final class Playlist {
    String id;
    String owner;
    String title;
    String description;
    boolean isPrivate;
    long published;
    final List<Item> items = new ArrayList<>();
  }

  static final class Comment {
    String id;
    String videoId;
    String author;
    String text;
    long published;
  }

  /** A subtitle track; cues are "start+duration=text" (seconds) joined by ";". */
  static final class Subtitle {
    String videoId;
    String lang;
    String name;
    String cues;
  }

  static final class Category {
    String term;
    String label;
    String regions;
  }

  static final String FAVORITES = "favorites";
  static final String WATCH_LATER = "watch_later";
  static final String SUBSCRIPTIONS = "subscriptions";

  final List<User> users = new ArrayList<>();
  final Map<String, Video> videos = new LinkedHashMap<>();
  final Map<String, Category> categories = new LinkedHashMap<>();
  final Map<String, Playlist> playlists = new LinkedHashMap<>();
  final List<Comment> comments = new ArrayList<>();
  final List<Subtitle> subtitles = new ArrayList<>();
  /** A user's favorites, watch later and subscriptions, keyed by list name + ":" + user name. */
  private final Map<String, List<Item>> lists = new HashMap<>();
  private int lastId;

  static Store load(long now) {
    Store store = new Store();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        Store.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8))) {
      for (String line; (line = in.readLine()) != null; ) {
        line = line.trim();
        if (!line.isEmpty() && !line.startsWith("#")) {
          store.add(line, now);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return store;
  }

  void add(String line, long now) {
    String[] parts = line.split("\\s*\\|\\s*");
    Map<String, String> f = new HashMap<>();
    for (int i = 1; i < parts.length; i++) {
      int eq = parts[i].indexOf('=');
      f.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
    }
    long published = now + offset(f.getOrDefault("published", "0m"));
    switch (parts[0]) {
      case "user":
        User user = new User();
        user.name = f.get("name");
        user.account = f.get("account");
        user.token = f.get("token");
        user.display = f.get("display");
        user.age = Integer.parseInt(f.getOrDefault("age", "0"));
        user.published = published;
        user.featuredPlaylist = f.get("featured");
        user.about = f.get("about");
        user.hidden = "no".equals(f.get("public"));
        users.add(user);
        break;
      case "category":
        Category category = new Category();
        category.term = f.get("term");
        category.label = f.get("label");
        category.regions = f.get("regions");
        categories.put(category.term, category);
        break;
      case "video":
        Video video = new Video();
        video.id = f.get("id");
        video.owner = f.get("owner");
        video.category = f.get("category");
        video.title = f.get("title");
        video.description = f.get("description");
        video.keywords = f.get("keywords");
        video.state = f.get("state");
        video.published = published;
        video.duration = Integer.parseInt(f.get("duration"));
        video.views = Long.parseLong(f.get("views"));
        video.likes = Integer.parseInt(f.get("likes"));
        video.dislikes = Integer.parseInt(f.get("dislikes"));
        video.ad = f.get("ad");
        video.threed = "true".equals(f.get("threed"));
        video.adult = "true".equals(f.get("adult"));
        // A live event's start is likewise an offset from the load time, so seeded live videos
        // stay near their start on every run.
        video.liveStart = f.containsKey("live") ? now + offset(f.get("live")) : 0;
        videos.put(video.id, video);
        break;
      case "playlist":
        Playlist playlist = new Playlist();
        playlist.id = f.get("id");
        playlist.owner = f.get("owner");
        playlist.title = f.get("title");
        playlist.description = f.get("description");
        playlist.isPrivate = "true".equals(f.get("private"));
        playlist.published = published;
        for (String videoId : f.get("videos").split(" ")) {
          playlist.items.add(new Item(newId(), videoId, published));
        }
        playlists.put(playlist.id, playlist);
        break;
      case "comment":
        Comment comment = new Comment();
        comment.id = newId();
        comment.videoId = f.get("video");
        comment.author = f.get("author");
        comment.text = f.get("text");
        comment.published = published;
        comments.add(comment);
        break;
      case "subtitle":
        Subtitle subtitle = new Subtitle();
        subtitle.videoId = f.get("video");
        subtitle.lang = f.get("lang");
        subtitle.name = f.get("name");
        subtitle.cues = f.get("cues");
        subtitles.add(subtitle);
        break;
      default:
        String target = f.containsKey("video") ? f.get("video") : f.get("channel");
        list(parts[0], f.get("user")).add(new Item(newId(), target, published));
    }
  }

  private static long offset(String text) {
    long amount = Long.parseLong(text.substring(0, text.length() - 1));
    char unit = text.charAt(text.length() - 1);
    return amount * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
  }

  String newId() {
    return "e" + (++lastId);
  }

  List<Item> list(String name, String user) {
    return lists.computeIfAbsent(name + ":" + user, key -> new ArrayList<>());
  }

  User userByName(String name) {
    return users.stream().filter(u -> name.equals(u.name)).findFirst().orElse(null);
  }

  User userByToken(String token) {
    return users.stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
  }

  int favoriteCount(String videoId) {
    return (int) lists.entrySet().stream().filter(e -> e.getKey().startsWith(FAVORITES + ":"))
        .flatMap(e -> e.getValue().stream()).filter(i -> i.target.equals(videoId)).count();
  }

  List<Comment> comments(String videoId) {
    List<Comment> result = new ArrayList<>();
    for (Comment comment : comments) {
      if (comment.videoId.equals(videoId)) {
        result.add(0, comment);
      }
    }
    return result;
  }

  void deleteVideo(String videoId) {
    videos.remove(videoId);
    comments.removeIf(c -> c.videoId.equals(videoId));
    lists.values().forEach(items -> items.removeIf(i -> i.target.equals(videoId)));
    playlists.values().forEach(p -> p.items.removeIf(i -> i.target.equals(videoId)));
  }
}
