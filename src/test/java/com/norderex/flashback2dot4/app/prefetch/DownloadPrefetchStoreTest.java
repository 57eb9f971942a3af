/*
 * Checks that a video fully downloaded through DownloadService is served from its local file. The
 * download runs from the local server to the storage path; DownloadPrefetchStore, bound to that
 * same service, reports it as downloaded. A GDataClient given a PrefetchRequestHandler over the
 * store then answers stream requests with the file for the downloaded id and from the server for
 * others. Asked directly, the handler fails with MissingStreamException for a video never
 * downloaded.
 */
package com.norderex.flashback2dot4.app.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.storage.StoragePaths;
import com.norderex.flashback2dot4.core.async.BlockingCallbackFuture;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.player.MissingStreamException;
import com.norderex.flashback2dot4.core.transfer.DownloadService;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadPrefetchStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GDataServer server;

    @Before
    public void setUp() {
        server = HostSetup.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The future is the request's callback; get blocks until it is answered and rethrows a failure
     * as ExecutionException.
     */
    private static Object streams(GDataClient client, String videoId) throws ExecutionException {
        BlockingCallbackFuture future = new BlockingCallbackFuture();
        client.requestStreams(GDataRequests.forStreams(videoId), future);
        return future.get();
    }

    @Test
    public void answersDownloadedVideosFromTheirFileAndOthersWithMissingStream() throws Exception {
        String path = StoragePaths.resolvePath(app, "harb0000001");
        // The stream URL reuses the server's host by replacing the feeds/api/ part of the base
        // URI.
        Intent download = new Intent(app, DownloadService.class)
                .setData(Uri.parse(server.baseUri().replace("feeds/api/", "stream/harb0000001/18.mp4")))
                .putExtra("file_path", path);
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
        // Registers the service's binder so that bindService for DownloadService, as the store
        // uses, connects to this running instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(download));
        service.onStartCommand(download, 0, 1);

        DownloadPrefetchStore store = new DownloadPrefetchStore(app);
        store.start();
        // Polls for up to ten seconds, idling the main looper so the store can take in the
        // download's progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!store.isDownloaded("harb0000001") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(store.isDownloaded("harb0000001"));

        // The player's stream requests reach the client, which asks the prefetch store first.
        PrefetchRequestHandler handler = new PrefetchRequestHandler(store);
        // A single-thread executor, a response cache of 4 and an authorizer backed by test
        // preferences are enough for stream requests.
        GDataClient client = new GDataClient(Executors.newSingleThreadExecutor(), "key",
                new UserAuthorizer(AccountManager.get(app), app.getSharedPreferences("test", 0)), new ResponseCache(4));
        client.setPrefetchRequester(handler);
        StreamChoice streams = (StreamChoice) streams(client, "harb0000001");
        // Both the URI and the size come from the downloaded file, not from the server.
        assertEquals(Uri.fromFile(new File(path)), streams.highStream.uri);
        assertEquals(new File(path).length(), streams.highStream.sizeInBytes);
        // An id that was never downloaded still gets a stream from the server, so the client falls
        // back when the store cannot answer.
        assertEquals("http", ((StreamChoice) streams(client, "harb0000002")).highStream.uri.getScheme());

        BlockingCallbackFuture missing = new BlockingCallbackFuture();
        handler.execute(GDataRequests.forStreams("harb0000002"), missing);
        try {
            missing.get();
            fail("answered a video never downloaded");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof MissingStreamException);
        }
    }
}
