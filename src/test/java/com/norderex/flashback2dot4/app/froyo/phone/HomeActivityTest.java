package com.norderex.flashback2dot4.app.froyo.phone;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final GDataServer server = HostSetup.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheHomeFeedAndOpensATappedVideo() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PagedListView list = home.findViewById(R.id.videos);
        ListAdapter adapter = list.getAdapter();
        HostSetup.await(() -> adapter.getCount() > 1);

        // Most popular first: the seeded video with the most views.
        View row = adapter.getView(0, null, list);
        assertEquals("Cat vs. Cardboard Box", text(row, R.id.title));
        assertEquals("Alice Archer", text(row, R.id.author));
        assertEquals("01:02", text(row, R.id.duration));
        assertEquals(home.getString(R.string.from_most_popular), text(row, R.id.detail));

        list.performItemClick(row, 0, 0);
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("alic0000002", watch.getStringExtra("video_id"));
        assertEquals("HOME_MOST_POPULAR", watch.getStringExtra("referrer"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
