/*
 * Runs Transfer against a loopback HttpServer that serves 300000 patterned bytes, recording each
 * Range header and each listener callback as strings so that tests can compare exact sequences.
 * The tests check a resumed download from an offset in 131072-byte chunks, that cancelling inside
 * onProgress stops all later callbacks, and that a 404 is reported as fatal while a 503 is not. A
 * last test checks that a download started through DownloadService is then reported by
 * DownloadPrefetchStore and listed by a new TransferManager as COMPLETED.
 */
package com.norderex.flashback2dot4.core.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.norderex.flashback2dot4.app.prefetch.DownloadPrefetchStore;
import com.norderex.flashback2dot4.app.storage.StoragePaths;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * The array is static and shared, and setUp fills it again before every test.
     */
    private static final byte[] DATA = new byte[300000];
    private HttpServer server;
    private String base;
    private File file;
    private final List<String> ranges = new ArrayList<String>();
    private final List<String> events = new ArrayList<String>();

    /** Serves DATA, from the Range header's first byte when there is one. */
    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < DATA.length; i++) {
            // 251 does not divide 131072, so a chunk written at a shifted position would not match
            // the expected bytes.
            DATA[i] = (byte) (i % 251);
        }
        // Port 0 lets the system pick a free port, and base is built from the address actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/video", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Every non-digit is stripped, so "bytes=100000-" becomes 100000. This parsing only
            // handles open-ended ranges.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 with the length of the remaining bytes, and a plain
            // request gets 200 with the whole array.
            exchange.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
            exchange.getResponseBody().write(DATA, from, DATA.length - from);
            exchange.close();
        });
        server.createContext("/gone", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/busy", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        file = File.createTempFile("transfer", ".tmp");
    }

    @After
    public void tearDown() {
        server.stop(0);
        file.delete();
    }

    private Transfer transfer(String path, long offset, boolean cancelOnProgress) {
        // The one-element array lets the anonymous listener reach the Transfer, which is created
        // in the same expression that builds the listener.
        Transfer[] transfer = new Transfer[1];
        // The 131072 argument sets the chunk size, as the progress positions the tests expect
        // show.
        transfer[0] = new Transfer(base + path, file.getPath(), offset, 0L, new TransferListener() {
            @Override
            public void onSizeKnown(String path, long size) {
                events.add("size " + size);
            }

            @Override
            public void onProgress(String path, long position) {
                events.add("progress " + position);
                if (cancelOnProgress) {
                    transfer[0].cancel();
                }
            }

            @Override
            public void onComplete(String path, Bundle resultData) {
                events.add("complete");
            }

            @Override
            public void onDownloadError(String path, TransferException e) {
                // The cause's message carries the status text, for example "HTTP 404".
                events.add((e.fatal ? "fatal " : "error ") + e.getCause().getMessage());
            }
        }, 131072, true, true);
        return transfer[0];
    }

    @Test
    public void downloadsFromItsOffsetIntoTheFileInChunks() throws IOException {
        Transfer transfer = transfer("/video", 100000, false);
        transfer.run();

        assertEquals(Arrays.asList("bytes=100000-"), ranges);
        // Size reports the full 300000 bytes even though only 200000 are sent. Progress reports
        // the last byte written: 100000 + 131072 - 1 = 231071, then 299999 for the remaining 68928
        // bytes.
        assertEquals(Arrays.asList("size 300000", "progress 231071", "progress 299999", "complete"), events);
        assertEquals(Transfer.Status.COMPLETED, transfer.status);
        byte[] written = Files.readAllBytes(file.toPath());
        // Only the bytes from the offset onward are compared, because the file holds no downloaded
        // data before 100000.
        assertArrayEquals(Arrays.copyOfRange(DATA, 100000, 300000), Arrays.copyOfRange(written, 100000, 300000));
    }

    @Test
    public void reportsNothingMoreOnceCanceled() {
        transfer("/video", 0, true).run();

        // The cancel in the first onProgress, at 131071, suppresses both the second chunk's
        // progress and completion.
        assertEquals(Arrays.asList("size 300000", "progress 131071"), events);
    }

    @Test
    public void onlyClientErrorsAreFatal() {
        transfer("/gone", 0, false).run();
        transfer("/busy", 0, false).run();

        // run is synchronous, so the events appear in the order the two transfers were run.
        assertEquals(Arrays.asList("fatal HTTP 404", "error HTTP 503"), events);
    }

    @Test
    public void downloadServiceKeepsCompletedDownloadsForThePrefetchStore() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Robolectric routes bindService calls for DownloadService to this service instance's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        DownloadPrefetchStore store = new DownloadPrefetchStore(app);
        store.start();
        String path = StoragePaths.resolvePath(app, "abc");

        // The URI to fetch goes in the intent data and the target file goes in the "file_path"
        // extra.
        service.onStartCommand(new Intent().setData(Uri.parse(base + "/video")).putExtra("file_path", path), 0, 1);
        // Polls at most 500 times, with a 10 ms sleep each, idling the main looper so that
        // callbacks posted there reach the store.
        for (int i = 0; i < 500 && !store.isDownloaded("abc"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Uri.fromFile(new File(path)), store.getStream("abc").highStream.uri);
        assertEquals(300000, store.getStream("abc").highStream.sizeInBytes);
        // A new TransferManager still lists the transfer under its file path, with COMPLETED
        // status.
        Transfer restored = (Transfer) new TransferManager(app).getTransfers().get(path);
        assertEquals(Transfer.Status.COMPLETED, restored.status);
    }
}
