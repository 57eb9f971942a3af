package com.norderex.flashback2dot4;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scrubberKnobDecodesAsBitmap() {
        assertEquals(24, BitmapFactory.decodeResource(context.getResources(), R.drawable.scrubber_knob).getWidth());
    }

    @Test
    public void formatStringsTakeTheArgumentsTheCodePasses() {
        assertEquals("5 views, 2 likes, 1 dislikes",
                context.getString(R.string.num_views_likes_and_dislikes, 5, 2, 1));
        assertEquals("Screen 3", context.getString(R.string.screen_name, 3));
        assertEquals("You and 4 others +1'd this",
                context.getString(R.string.self_and_count_friend_plus_ones, 4));
        assertEquals("Play on TV", Html.fromHtml(context.getString(R.string.play_on_screen, "TV")).toString());
    }
}
