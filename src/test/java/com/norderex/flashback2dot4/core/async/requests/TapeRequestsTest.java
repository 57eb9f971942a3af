/*
 * Steps through two sequences of videos and checks the order in which they are delivered: a tape
 * built from a list of ids, and a server playlist opened at a start position. Each move is
 * asynchronous. The recorder callback puts the delivered video id, or the error, onto a queue, and
 * step() runs a move and waits for the next queued item. hasNext and hasPrevious are checked at
 * both ends to show that moving goes both ways and stops at the last entry.
 */
package com.norderex.flashback2dot4.core.async.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.async.playlist.Playlist;
import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Video;

import gdata.GDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TapeRequestsTest {

    private final BlockingQueue<Object> delivered = new LinkedBlockingQueue<Object>();

    /**
     * Results are assumed to be Video objects. Only their ids are queued, so assertions can
     * compare plain strings.
     */
    private final AsyncCallback recorder = new AsyncCallback() {
        @Override
        public void onResult(Object request, Object result) {
            delivered.add(((Video) result).id);
        }

        @Override
        public void onError(Object request, Exception e) {
            delivered.add(e);
        }
    };

    private Object step(Runnable move) throws InterruptedException {
        move.run();
        // Returns null if nothing arrives within 5 seconds, so a move that delivers nothing fails
        // the following assertEquals.
        return delivered.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void tapeMovesBothWaysAndPlaylistStartsAtPosition() throws Exception {
        GDataServer server = GDataServer.start();
        try {
            GDataRequests.setBaseUri(Uri.parse(server.baseUri()));
            Context context = RuntimeEnvironment.getApplication();
            GDataClient client = new GDataClient(Executors.newSingleThreadExecutor(), "key",
                    new UserAuthorizer(AccountManager.get(context),
                            PreferenceManager.getDefaultSharedPreferences(context)),
                    new ResponseCache(4));

            // The tape starts at index 0, so the first next() delivers the first id in the list.
            Playlist tape = TapeRequests.createForVideos(client,
                    Arrays.asList("harb0000001", "alic0000001", "harb0000003"), null, 0);
            tape.setCallback(recorder);
            assertEquals("harb0000001", step(tape::next));
            assertEquals("alic0000001", step(tape::next));
            assertEquals("harb0000003", step(tape::next));
            assertFalse(tape.hasNext());
            // After reaching the end, previous() steps back to the middle entry, so both
            // directions are open again.
            assertEquals("alic0000001", step(tape::previous));
            assertTrue(tape.hasPrevious() && tape.hasNext());

            PlaylistRequest playlist = new PlaylistRequest(client.getVideoFeedRequester(),
                    GDataRequests.playlist("PLharbour01"));
            // Start position 1 skips the first entry. The first next() therefore yields
            // harb0000002, and the second reaches harb0000003, the last entry.
            playlist.setStartPosition(1);
            playlist.setCallback(recorder);
            assertEquals("harb0000002", step(playlist::next));
            assertTrue(playlist.hasPrevious() && playlist.hasNext());
            assertEquals("harb0000003", step(playlist::next));
            assertFalse(playlist.hasNext());
        } finally {
            server.stop();
        }
    }
}
