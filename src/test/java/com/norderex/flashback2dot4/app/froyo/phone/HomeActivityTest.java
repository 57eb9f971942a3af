/*
 * Drives the home screen under Robolectric against a local GData server and checks what its paged
 * list shows once loading ends. Rows appear asynchronously, so the shared loaded helper must run
 * before any row is read. It waits on the status row that always sits at the adapter's last
 * position. Rows are then read straight from the adapter to check their text, their section label
 * and the intent a tap starts.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.core.ui.PagedListView;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Each test instance starts its own server as a field initializer, so every test method gets a
     * fresh one; tearDown stops it so the next test can start another.
     */
    private final GDataServer server = HostSetup.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheHomeFeedAndOpensATappedVideo() throws Exception {
        // setup runs the activity through create, start and resume, which is when the feed
        // requests begin, so the list may still be empty right after this line.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PagedListView list = home.findViewById(R.id.videos);
        ListAdapter adapter = list.getAdapter();
        loaded(list);

        // Most popular first: the seeded video with the most views.
        View row = adapter.getView(0, null, list);
        assertEquals("Cat vs. Cardboard Box", text(row, R.id.title));
        assertEquals("Alice Archer", text(row, R.id.author));
        assertEquals("01:02", text(row, R.id.duration));
        assertEquals(home.getString(R.string.from_most_popular), text(row, R.id.detail));

        // A tap on position 0 is expected to start the watch screen with the video's id and a
        // referrer naming the section the row came from; getNextStartedActivity pops that intent
        // from the shadow's queue.
        list.performItemClick(row, 0, 0);
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("alic0000002", watch.getStringExtra("video_id"));
        assertEquals("HOME_MOST_POPULAR", watch.getStringExtra("referrer"));
    }

    @Test
    public void listsEachVideoOnceUnderItsFirstSection() throws Exception {
        // Signing in adds a subscriptions section ahead of the most-popular one; a video present
        // in both must appear once with the earlier section's label, and loaded fails on any
        // repeated title.
        HostSetup.signIn("alice@example.com", "alice-token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Map<String, String> sections = loaded(home.findViewById(R.id.videos));
        assertEquals(home.getString(R.string.from_subscriptions), sections.get("Harbour at Dawn"));
        assertEquals(home.getString(R.string.from_subscriptions), sections.get("The Lost Umbrella"));
        assertEquals(home.getString(R.string.from_most_popular),
                sections.get("Cat vs. Cardboard Box"));
    }

    /** Waits until every section has loaded; each title to its row's section, once each. */
    private static Map<String, String> loaded(PagedListView list) throws Exception {
        ListAdapter adapter = list.getAdapter();
        // The status row view is taken once and then polled; loading counts as done only when that
        // view is hidden and at least one real row precedes it, so a hidden status over an empty
        // list keeps waiting.
        View status = adapter.getView(adapter.getCount() - 1, null, list);
        HostSetup.await(() -> status.getVisibility() == View.GONE && adapter.getCount() > 1);
        Map<String, String> sections = new HashMap<>();
        // The bound stops before the trailing status row. HashMap.put returns the previous value
        // for a key, so assertNull fails as soon as a title repeats.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            View row = adapter.getView(i, null, list);
            assertNull(sections.put(text(row, R.id.title), text(row, R.id.detail)));
        }
        return sections;
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row lacks that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
