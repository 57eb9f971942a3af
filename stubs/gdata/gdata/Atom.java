// Part of the local stand-in for the GData API server (see GDataServer): writes the GData v2
// Atom XML of feeds and entries from the store.
package gdata;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the GData Atom XML strings for feeds and for each kind of entry from the Store's records.
 * GDataServer calls feed for a page of entries, and wraps a single entry with document, which adds
 * the XML declaration and moves the namespaces onto the first entry tag.
 */
final class Atom {

  static final String NAMESPACES = " xmlns=\"http://www.w3.org/2005/Atom\""
      + " xmlns:media=\"http://search.yahoo.com/mrss/\""
      + " xmlns:openSearch=\"http://a9.com/-/spec/opensearch/1.1/\""
      + " xmlns:gd=\"http://schemas.google.com/g/2005\""
      + " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\""
      + " xmlns:app=\"http://www.w3.org/2007/app\""
      + " xmlns:georss=\"http://www.georss.org/georss\"";
  static final String YT = "http://gdata.youtube.com/schemas/2007";
  static final String MEDIA = "http://search.yahoo.com/mrss/";
  static final String CATEGORIES_SCHEME = YT + "/categories.cat";
  private static final String KIND = "<category scheme=\"http://schemas.google.com/g/2005#kind\""
      + " term=\"" + YT + "#";
  private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
  /** The yt:format numbers of the streams offered for each playable video. */
  static final int[] FORMATS = {18, 22};

  private final Store store;
  /** http://127.0.0.1:PORT/ */
  final String root;
  final String api;

  Atom(Store store, String root) {
    this.store = store;
    this.root = root;
    this.api = root + "feeds/api/";
  }

  static String date(long time) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(time));
  }

  static String esc(String text) {
    return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
        .replace(">", "&gt;").replace("\"", "&quot;");
  }

  static String document(String entry) {
    return DECLARATION + entry.replaceFirst("<entry", "<entry" + NAMESPACES);
  }

  static String errors(String domain, String code, String reason) {
    return DECLARATION + "<errors xmlns=\"http://schemas.google.com/g/2005\"><error><domain>"
        + domain + "</domain><code>" + code + "</code><internalReason>" + esc(reason)
        + "</internalReason></error></errors>";
  }

  /**
   * A feed page. self is the URI of this page, next that of the following page or null; head
   * holds extra feed elements.
   */
  String feed(String id, String kind, String title, String self, String next, String head,
      List<String> entries, int total, int start, int max) {
    StringBuilder xml = new StringBuilder(DECLARATION).append("<feed").append(NAMESPACES)
        .append("><id>").append(esc(id)).append("</id><updated>")
        .append(date(System.currentTimeMillis())).append("</updated>").append(KIND).append(kind)
        .append("\"/><title>").append(esc(title)).append("</title><link rel=\"self\" href=\"")
        .append(esc(self)).append("\"/>");
    if (next != null) {
      xml.append("<link rel=\"next\" href=\"").append(esc(next)).append("\"/>");
    }
    xml.append("<openSearch:totalResults>").append(total).append("</openSearch:totalResults>")
        .append("<openSearch:startIndex>").append(start).append("</openSearch:startIndex>")
        .append("<openSearch:itemsPerPage>").append(max).append("</openSearch:itemsPerPage>")
        .append(head);
    entries.forEach(xml::append);
    return xml.append("</feed>").toString();
  }

  String author(String name) {
    Store.User user = store.userByName(name);
    return "<author><name>" + esc(name) + "</name><uri>" + api + "users/" + esc(name)
        + "</uri><yt:userId>" + (user == null ? "" : user.userId()) + "</yt:userId></author>";
  }

  /**
   * A video entry. entryId replaces the video's own atom id in lists; editUri is given to the
   * list's owner only; extra is appended inside the entry.
   */
  String video(Store.Video v, String entryId, String editUri, String extra) {
    Store.User owner = store.userByName(v.owner);
    Store.Category category = store.categories.get(v.category);
    String watch = root + "watch?v=" + v.id;
    String videoUri = api + "videos/" + v.id;
    StringBuilder xml = new StringBuilder("<entry><id>")
        .append(entryId == null ? "tag:gdata.local,2008:video:" + v.id : entryId)
        .append("</id><published>").append(date(v.published)).append("</published><updated>")
        .append(date(v.published)).append("</updated>").append(KIND).append("video\"/>")
        .append("<category scheme=\"").append(CATEGORIES_SCHEME).append("\" term=\"")
        .append(esc(v.category)).append("\" label=\"").append(esc(category.label))
        .append("\"/><title>").append(esc(v.title)).append("</title><content type=\"text\">")
        .append(esc(v.description)).append("</content>")
        .append("<link rel=\"alternate\" type=\"text/html\" href=\"").append(watch).append("\"/>")
        .append("<link rel=\"").append(YT).append("#video.related\" type=\"application/atom+xml\"")
        .append(" href=\"").append(videoUri).append("/related\"/>")
        .append("<link rel=\"self\" type=\"application/atom+xml\" href=\"").append(videoUri)
        .append("\"/>");
    if (editUri != null) {
      xml.append("<link rel=\"edit\" type=\"application/atom+xml\" href=\"").append(editUri)
          .append("\"/>");
    }
    xml.append(author(v.owner));
    if (v.liveStart != 0) {
      xml.append("<link rel=\"").append(YT).append("#live.event\" href=\"").append(videoUri)
          .append("/live\"/>");
    }
    xml.append(v.threed ? "<yt:threed/>" : "");
    if ("unlisted".equals(v.privacy)) {
      xml.append("<yt:accessControl action=\"list\" permission=\"denied\"/>");
    }
    if (v.state != null) {
      xml.append("<app:control><yt:state name=\"restricted\"")
          .append(" reasonCode=\"").append(v.state).append("\">")
          .append("Syndication of this video was restricted.</yt:state></app:control>");
    }
    xml.append("<gd:comments><gd:feedLink rel=\"").append(YT).append("#comments\" href=\"")
        .append(videoUri).append("/comments\" countHint=\"").append(store.comments(v.id).size())
        .append("\"/></gd:comments><media:group><media:category label=\"")
        .append(esc(category.label)).append("\" scheme=\"").append(CATEGORIES_SCHEME)
        .append("\">").append(esc(v.category)).append("</media:category>");
    xml.append(v.adult ? "<media:rating scheme=\"urn:mpaa\" yt:country=\"all\">r</media:rating>" : "");
    if (v.state == null) {
      for (int format : FORMATS) {
        xml.append("<media:content url=\"").append(root).append("stream/").append(v.id)
            .append('/').append(format).append(".mp4\" type=\"video/mp4\" medium=\"video\"")
            .append(" isDefault=\"").append(format == FORMATS[0]).append("\" expression=\"full\"")
            .append(" duration=\"").append(v.duration).append("\" yt:format=\"").append(format)
            .append("\"/>");
      }
    }
    xml.append("<media:credit role=\"uploader\" scheme=\"urn:gdata\" yt:display=\"")
        .append(esc(owner.display)).append("\">").append(esc(v.owner))
        .append("</media:credit><media:description type=\"plain\">").append(esc(v.description))
        .append("</media:description><media:keywords>").append(esc(v.keywords))
        .append("</media:keywords><media:player url=\"").append(watch).append("\"/>")
        .append("private".equals(v.privacy) ? "<yt:private/>" : "");
    String[][] thumbnails = {{"default", "120", "90"}, {"mqdefault", "320", "180"},
        {"hqdefault", "480", "360"}};
    // Thumbnail URLs end in .png and point at this server, whereas the real service's video
    // thumbnails were JPEG images.
    for (String[] t : thumbnails) {
      xml.append("<media:thumbnail url=\"").append(root).append("vi/").append(v.id).append('/')
          .append(t[0]).append(".png\" width=\"").append(t[1]).append("\" height=\"")
          .append(t[2]).append("\" yt:name=\"").append(t[0]).append("\"/>");
    }
    return xml.append("<media:title type=\"plain\">").append(esc(v.title))
        .append("</media:title><yt:duration seconds=\"").append(v.duration)
        .append("\"/><yt:uploaded>").append(date(v.published)).append("</yt:uploaded>")
        .append("<yt:uploaderId>").append(owner.userId()).append("</yt:uploaderId><yt:videoid>")
        .append(v.id).append("</yt:videoid></media:group><yt:statistics favoriteCount=\"")
        .append(store.favoriteCount(v.id)).append("\" viewCount=\"").append(v.views)
        .append("\"/><yt:rating numDislikes=\"").append(v.numDislikes()).append("\" numLikes=\"")
        .append(v.numLikes()).append("\"/>").append(extra).append("</entry>").toString();
  }

  String comment(Store.Comment c) {
    return "<entry><id>tag:gdata.local,2008:video:" + c.videoId + ":comment:" + c.id
        + "</id><published>" + date(c.published) + "</published><updated>" + date(c.published)
        + "</updated>" + KIND + "comment\"/><title>" + esc(c.text) + "</title><content>"
        + esc(c.text) + "</content><link rel=\"self\" href=\"" + api + "videos/" + c.videoId
        + "/comments/" + c.id + "\"/>" + author(c.author) + "<yt:videoid>" + c.videoId
        + "</yt:videoid></entry>";
  }

  /** A user's profile entry; an account without a username is marked yt:incomplete. */
  String profile(Store.User u) {
    String self = api + "users/" + (u.name == null ? "default" : u.name);
    StringBuilder xml = new StringBuilder("<entry><id>tag:gdata.local,2008:user:")
        .append(u.name == null ? u.userId() : u.name).append("</id><published>")
        .append(date(u.published)).append("</published>").append(KIND).append("userProfile\"/>")
        .append("<title>").append(esc(u.name == null ? u.account : u.display))
        .append("</title><link rel=\"self\" href=\"").append(self).append("\"/>");
    if (u.name == null) {
      xml.append("<yt:incomplete/>");
    } else {
      long uploadViews = store.videos.values().stream().filter(v -> v.owner.equals(u.name))
          .mapToLong(v -> v.views).sum();
      xml.append(author(u.name)).append("<yt:username display=\"").append(esc(u.display))
          .append("\">").append(u.name).append("</yt:username>");
      for (String feed : new String[] {"favorites", "playlists", "subscriptions", "uploads"}) {
        xml.append("<gd:feedLink rel=\"").append(YT).append("#user.").append(feed)
            .append("\" href=\"").append(self).append('/').append(feed).append("\"/>");
      }
      xml.append("<yt:statistics totalUploadViews=\"").append(uploadViews).append("\"/>");
    }
    if (u.age > 0) {
      xml.append("<yt:age>").append(u.age).append("</yt:age>");
    }
    if (u.about != null) {
      xml.append("<yt:aboutMe>").append(esc(u.about)).append("</yt:aboutMe>");
    }
    return xml.append("<media:thumbnail url=\"").append(root).append("ui/").append(u.userId())
        .append(".png\"/><yt:userId>").append(u.userId()).append("</yt:userId></entry>")
        .toString();
  }

  /** An entry of a user's playlist list; its content src is the playlist's feed. */
  String playlistLink(Store.Playlist p, boolean mine) {
    return "<entry><id>tag:gdata.local,2008:user:" + p.owner + ":playlist:" + p.id
        + "</id><published>" + date(p.published) + "</published><updated>" + date(p.published)
        + "</updated>" + KIND + "playlistLink\"/><title>" + esc(p.title) + "</title><summary>"
        + esc(p.description) + "</summary><content type=\"application/atom+xml;type=feed\" src=\""
        + api + "playlists/" + p.id + "\"/>" + (mine ? "<link rel=\"edit\" href=\"" + api
        + "users/" + p.owner + "/playlists/" + p.id + "\"/>" : "") + author(p.owner)
        + (p.isPrivate ? "<yt:private/>" : "") + "<yt:countHint>" + p.items.size()
        + "</yt:countHint><yt:playlistId>" + p.id + "</yt:playlistId></entry>";
  }

  String subscription(String user, Store.Item item, boolean mine) {
    Store.User channel = store.userByName(item.target);
    return "<entry><id>tag:gdata.local,2008:user:" + user + ":subscription:" + item.id
        + "</id><published>" + date(item.published) + "</published>" + KIND
        + "subscription\"/><category scheme=\"" + YT + "/subscriptiontypes.cat\" term=\"channel\"/>"
        + "<title>" + esc(item.target) + "</title>"
        + "<content type=\"application/atom+xml;type=feed\" src=\"" + api + "users/"
        + item.target + "/uploads\"/>" + (mine ? "<link rel=\"edit\" href=\"" + api + "users/"
        + user + "/subscriptions/" + item.id + "\"/>" : "") + author(user)
        + "<yt:username display=\"" + esc(channel.display) + "\">" + item.target
        + "</yt:username><media:thumbnail url=\"" + root + "ui/" + channel.userId()
        + ".png\"/></entry>";
  }

  /** An activity entry: term is the event (video_uploaded...), target a video id or user name. */
  String event(String user, String term, String target, long time) {
    boolean video = !term.startsWith("user_");
    return "<entry><id>tag:gdata.local,2008:event:" + user + ":" + term + ":" + target + ":"
        + time + "</id><updated>" + date(time) + "</updated>" + KIND + "userEvent\"/>"
        + "<category scheme=\"" + YT + "/userevents.cat\" term=\"" + term + "\"/><title>"
        + esc(user + " " + term.substring(term.indexOf('_') + 1) + " " + target) + "</title>"
        + author(user) + (video ? "<link rel=\"" + YT + "#video\" href=\"" + api + "videos/"
        + target + "\"/><yt:videoid>" + target + "</yt:videoid>" : "<yt:username>" + target
        + "</yt:username>") + "</entry>";
  }

  String branding(Store.User u) {
    return "<entry><id>tag:gdata.local,2008:branding:" + u.name + "</id>" + author(u.name)
        + "<link rel=\"" + YT + "#channel.banner\" href=\"" + root + "ui/" + u.userId()
        + "/banner.png\"/><link rel=\"" + YT + "#channel.banner.target\" href=\"" + root
        + "user/" + u.name + "\"/>" + (u.featuredPlaylist == null ? "" : "<yt:playlistId>"
        + u.featuredPlaylist + "</yt:playlistId>") + "</entry>";
  }

  String categories() {
    StringBuilder xml = new StringBuilder(DECLARATION)
        .append("<app:categories xmlns:app=\"http://www.w3.org/2007/app\"")
        .append(" xmlns=\"http://www.w3.org/2005/Atom\" xmlns:yt=\"").append(YT)
        .append("\" fixed=\"yes\" scheme=\"").append(CATEGORIES_SCHEME).append("\">");
    for (Store.Category c : store.categories.values()) {
      xml.append("<category term=\"")
          .append(esc(c.term)).append("\" label=\"").append(esc(c.label))
          .append("\" xml:lang=\"en-US\"><yt:assignable/><yt:browsable regions=\"")
          .append(c.regions).append("\"/></category>");
    }
    return xml.append("</app:categories>").toString();
  }
}
