/*
 * Static helpers that turn +1 data into display text and build a video's page URI.
 * getPlusOneSummary picks a string from the friend count and the boolean b. getPlusOneText passes
 * the context, three count strings and data to l.a.
 */
package com.norderex.flashback2dot4.plus1;

import android.content.Context;
import android.net.Uri;

import com.google.android.plus1.an;
import com.google.android.plus1.l;
import com.google.android.plus1.m;
import com.google.android.plus1.u;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.Video;

public final class PlusOneUtil
{
  private static final m PLUS_ONE_COUNT_STRINGS = new m(R.string.no_plus_ones, R.string.one_plus_one, R.string.more_plus_ones);
  private static final Uri MARKET_DETAILS_URI = Uri.parse("https://market.android.com/details");
  private static final Uri YOUTUBE_WATCH_URI = Uri.parse("http://www.youtube.com/watch");

  private PlusOneUtil()
  {
  }

  public static CharSequence getPlusOneSummary(Context context, u plusOnes)
  {
    int count = 0;
    // A null friend collection counts as zero.
    if (plusOnes.c != null) {
      count = plusOnes.c.size();
    }
    String summary;
    if (count == 0)
    {
      // With no friends the result is null unless b is true.
      summary = plusOnes.b.booleanValue() ? context.getString(R.string.self_plus_one) : null;
    }
    else if (count == 1)
    {
      // The collection holds exactly one element here, so the one-slot array receives it, and its
      // a field fills the placeholder.
      an[] friends = (an[])plusOnes.c.toArray(new an[1]);
      summary = context.getString(plusOnes.b.booleanValue() ? R.string.self_and_one_friend_plus_ones : R.string.self_plus_one_with_name, friends[0].a);
    }
    else
    {
      // For example, five friends give count 5, which is formatted into whichever string b
      // selects.
      summary = context.getString(plusOnes.b.booleanValue() ? R.string.self_and_count_friend_plus_ones : R.string.count_friend_plus_ones, Integer.valueOf(count));
    }
    return summary;
  }

  public static CharSequence getPlusOneText(Context context, u plusOnes)
  {
    return l.a(context, PLUS_ONE_COUNT_STRINGS, plusOnes);
  }

  public static Uri getVideoUrl(Video video)
  {
    // Movies map to the details URI with id set to movie- plus the video id. Other videos map to
    // the watch URI with v set to the id.
    return video.isMovie() ? MARKET_DETAILS_URI.buildUpon().appendQueryParameter("id", "movie-" + video.id).build() : YOUTUBE_WATCH_URI.buildUpon().appendQueryParameter("v", video.id).build();
  }
}
