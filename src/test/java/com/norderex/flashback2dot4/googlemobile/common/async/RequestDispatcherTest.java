package com.norderex.flashback2dot4.googlemobile.common.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderex.flashback2dot4.googlemobile.common.b.CountingThreadFactory;
import com.norderex.flashback2dot4.googlemobile.common.c.PriorityTask;
import com.norderex.flashback2dot4.googlemobile.common.c.Scheduler;
import com.norderex.flashback2dot4.googlemobile.common.io.RecordStoreSource;
import com.norderex.flashback2dot4.googlemobile.common.io.RecordStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class RequestDispatcherTest {

    @Test
    public void runsQueuedRequestsAndFailsOneThatOverruns() throws InterruptedException {
        Scheduler scheduler = new Scheduler(new CountingThreadFactory(), "watchdog", 1);
        RequestDispatcher dispatcher = new RequestDispatcher(scheduler,
                new CountingThreadFactory(), new Network(), "requests", 3);
        CountDownLatch done = new CountDownLatch(2);
        Request fast = dispatcher.newRequest("fast");
        Request slow = dispatcher.newRequest("slow");
        slow.setTimeout(50);
        fast.setListener(new PriorityTask(scheduler, done::countDown));
        slow.setListener(new PriorityTask(scheduler, done::countDown));

        scheduler.start3();
        dispatcher.start2();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        dispatcher.stop();
        scheduler.stop();
        assertEquals(200, fast.getStatusCode());
        assertTrue(slow.getError() instanceof WatchdogException);
    }

    /** Answers 200 at once, or after a second for the URL "slow". */
    private static final class Network implements RecordStoreSource {
        @Override public boolean update(boolean works) { return true; }

        @Override
        public RecordStream openRecord(String url, boolean post) {
            return new RecordStream() {
                @Override public void close() {}
                @Override public DataOutputStream openOutputStream() { return null; }
                @Override public long readLong() { return 0; }
                @Override public String readString() { return "text/plain"; }
                @Override public void putRecord(String key, String value) {}

                @Override
                public DataInputStream openInputStream() {
                    return new DataInputStream(new ByteArrayInputStream(new byte[0]));
                }

                @Override
                public int readInt() throws IOException {
                    try {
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
