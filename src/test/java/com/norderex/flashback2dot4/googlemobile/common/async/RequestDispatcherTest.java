/*
 * Drives RequestDispatcher with a fake Network that records opened URLs and controls timing. A
 * Scheduler runs the request listeners and the watchdog, which fails a request that exceeds its
 * setTimeout with a WatchdogException. The tests cover a fast request running alongside an
 * overrunning one, that start creates the requested number of workers and stop ends them while
 * they are idle, and that a cancelled request is never opened while a stalled connect times out.
 */
package com.norderex.flashback2dot4.googlemobile.common.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norderex.flashback2dot4.googlemobile.common.Platform;
import com.norderex.flashback2dot4.googlemobile.common.io.HttpConnection;
import com.norderex.flashback2dot4.googlemobile.common.io.HttpWorksFlag;
import com.norderex.flashback2dot4.googlemobile.common.task.PriorityTask;
import com.norderex.flashback2dot4.googlemobile.common.task.Scheduler;
import com.norderex.flashback2dot4.googlemobile.common.thread.CountingThreadFactory;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class RequestDispatcherTest {

    @Test
    public void runsQueuedRequestsAndFailsOneThatOverruns() throws InterruptedException {
        // A single-thread scheduler runs both the listeners and the watchdog.
        Scheduler scheduler = new Scheduler(new CountingThreadFactory(), "watchdog", 1);
        Network network = new Network();
        // Three workers let "fast" and "slow" run at the same time.
        RequestDispatcher dispatcher = new RequestDispatcher(scheduler,
                new CountingThreadFactory(), network, "requests", 3);
        CountDownLatch done = new CountDownLatch(2);
        Request fast = dispatcher.newRequest("fast");
        Request slow = dispatcher.newRequest("slow");
        // A 50 ms limit against the one-second response delay for "slow" makes the watchdog fire.
        slow.setTimeout(50);
        fast.setListener(new PriorityTask(scheduler, done::countDown));
        slow.setListener(new PriorityTask(scheduler, done::countDown));

        scheduler.start();
        dispatcher.start();
        // Each listener counts the latch down once, so both requests must finish: "fast" with a
        // 200 and "slow" with the watchdog error.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        dispatcher.stop();
        scheduler.stop();
        assertEquals(200, fast.getStatusCode());
        assertTrue(slow.getError() instanceof WatchdogException);
        // The 200 marked HTTP as working; clearing the flag takes.
        assertNotNull(Platform.getInstance().getPersistentStore().get("HttpWorks"));
        network.update(false);
        assertNull(Platform.getInstance().getPersistentStore().get("HttpWorks"));
    }

    @Test
    public void startsTheRequestedWorkersAndStopEndsThemWhileIdle() throws InterruptedException {
        List<Thread> threads = new ArrayList<>();
        // With no scheduler there is no watchdog. The factory lambda records every worker thread
        // it creates.
        RequestDispatcher dispatcher = new RequestDispatcher(null, (name, task) -> {
            Thread thread = new Thread(task, name);
            threads.add(thread);
            return thread;
        }, new Network(), "requests", 2);

        dispatcher.start();
        dispatcher.stop();
        assertEquals(2, threads.size());
        for (Thread thread : threads) {
            // Each worker gets up to five seconds to exit after stop.
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void cancelledRequestNeverConnectsAndAStalledConnectTimesOut()
            throws InterruptedException {
        Scheduler scheduler = new Scheduler(new CountingThreadFactory(), "watchdog", 1);
        Network network = new Network();
        RequestDispatcher dispatcher = new RequestDispatcher(scheduler,
                new CountingThreadFactory(), network, "requests", 1);
        Request cancelled = dispatcher.newRequest("cancelled");
        cancelled.setListener(new PriorityTask(scheduler, () -> { }));
        cancelled.cancel();
        // Its connection opens only once the request has reported its timeout.
        Request stalled = dispatcher.newRequest("stalled");
        stalled.setTimeout(50);
        // This listener releases timedOut, which unblocks the stalled open, so the test's await
        // succeeds only after the watchdog has reported.
        stalled.setListener(new PriorityTask(scheduler, network.timedOut::countDown));

        scheduler.start();
        dispatcher.start();
        assertTrue(network.timedOut.await(3, TimeUnit.SECONDS));
        dispatcher.stop();
        scheduler.stop();
        assertTrue(stalled.getError() instanceof WatchdogException);
        // The cancelled URL never reached open.
        assertFalse(network.opened.contains("cancelled"));
    }

    /**
     * Answers 200 at once, after a second for the URL "slow", and connects "stalled" only after
     * timedOut (or after five seconds).
     */
    private static final class Network extends HttpWorksFlag {
        /**
         * Worker threads add to this list, so it is synchronized.
         */
        final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch timedOut = new CountDownLatch(1);

        @Override
        public HttpConnection open(String url, boolean post) {
            opened.add(url);
            try {
                if (url.equals("stalled")) {
                    // The wait is capped at five seconds, so open returns even if no timeout is
                    // ever reported.
                    timedOut.await(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // open declares no checked exceptions, so an interrupt is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return new HttpConnection() {
                @Override public void close() {}
                @Override public DataOutputStream openOutputStream() { return null; }
                @Override public long getContentLength() { return 0; }
                @Override public String getContentType() { return "text/plain"; }
                @Override public void setHeader(String key, String value) {}

                @Override
                public DataInputStream openInputStream() {
                    // Every response has an empty body.
                    return new DataInputStream(new ByteArrayInputStream(new byte[0]));
                }

                @Override
                public int getResponseCode() throws IOException {
                    try {
                        // An interrupt during the delay becomes an InterruptedIOException, so it
                        // surfaces as an I/O failure from getResponseCode.
                        Thread.sleep(url.equals("slow") ? 1000 : 0);
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    return 200;
                }
            };
        }
    }
}
