/*
 * Checks that a one-thread Scheduler runs a PriorityTask ahead of a ScheduledTask delayed by 100
 * ms, even though the delayed task was scheduled first and both were queued before the scheduler
 * started.
 */
package com.norderex.flashback2dot4.googlemobile.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderex.flashback2dot4.googlemobile.common.thread.CountingThreadFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SchedulerTest {

    @Test
    public void runsDelayedTaskAfterPriorityTask() throws InterruptedException {
        Scheduler scheduler = new Scheduler(new CountingThreadFactory(), "scheduler", 1);
        // Tasks append on the scheduler's thread, so the list is synchronized.
        List<String> runs = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(2);
        ScheduledTask delayed = new ScheduledTask(scheduler, () -> {
            runs.add("delayed");
            done.countDown();
        });
        // The 100 ms delay holds this task back while the priority task, queued after it, runs
        // first.
        delayed.setDelay(100);
        delayed.schedule();
        new PriorityTask(scheduler, () -> {
            runs.add("priority");
            done.countDown();
        }).schedule();

        scheduler.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        scheduler.stop();
        // The order must be priority first, even though the delayed task was scheduled first.
        assertEquals(Arrays.asList("priority", "delayed"), runs);
    }
}
