/*
 * Checks Util.parseDate on RFC 3339 strings, the range merging and gap search of GapTracker, and
 * IntentUtils.parse on watch and playlist links.
 */
package com.norderex.flashback2dot4.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void parseDateReadsRfc3339() {
        // The fraction .25 becomes 250 milliseconds.
        assertEquals(new Date(1273687597250L), Util.parseDate("2010-05-12T18:06:37.25Z"));
        // 20:06 at +02:00 is 18:06 UTC, the same second as the line above.
        assertEquals(new Date(1273687597000L), Util.parseDate("2010-05-12T20:06:37+02:00"));
        // A date with no time parses to midnight UTC.
        assertEquals(new Date(1273622400000L), Util.parseDate("2010-05-12"));
        // Out-of-range fields give null rather than rolling over into later dates.
        assertNull(Util.parseDate("2010-13-45T99:00:00Z"));
        assertNull(Util.parseDate("May 12, 2010"));
        assertNull(Util.parseDate(null));
    }

    @Test
    public void gapTrackerMergesRangesAndFindsTheNextGap() {
        GapTracker tracker = new GapTracker();
        assertEquals(999, tracker.addRange(0, 999));
        assertEquals(4999, tracker.addRange(2000, 4999));
        // Offset 500 lies inside [0, 999], so the first uncovered position is 1000. An offset past
        // every range, such as 6000, is returned unchanged.
        assertEquals(1000, tracker.nextGap(500));
        assertEquals(6000, tracker.nextGap(6000));
        // Ranges that touch merge into one, so adding [999, 1999] joins [0, 999] to [2000, 4999],
        // and the end of the merged range is returned.
        assertEquals(4999, tracker.addRange(999, 1999));
        assertEquals(5000, tracker.nextGap(0));
        tracker.clear();
        assertEquals(0, tracker.nextGap(0));
    }

    @Test
    public void parseReadsWatchAndPlaylistLinks() {
        ParsedUri video = IntentUtils.parse(Uri.parse("http://www.example.com/watch?v=abc123"));
        assertEquals("abc123", video.videoId);
        assertNull(video.listId);
        ParsedUri list = IntentUtils.parse(
                Uri.parse("https://m.example.com/watch?v=xyz&list=PL42&index=3"));
        assertEquals("xyz", list.videoId);
        assertEquals("PL42", list.listId);
        // The index parameter comes back as an int.
        assertEquals(3, list.index);
        assertNull(IntentUtils.parse(Uri.parse("http://www.example.com/user/someone")));
    }
}
