package com.jalvetra.infohub.app.testing;

import android.os.Looper;

import com.jalvetra.infohub.app.helper.BackgroundExecutor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for work the app does on its own threads (executors, OkHttp, Droi callbacks) while
 * running what they post to the main looper.
 */
public final class Wait {

    private Wait() {
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            pause(20);
        }
    }

    /**
     * Waits until the app's background pool has no task queued or running (at most ten seconds),
     * without running the main looper: what those tasks post to the main thread stays queued.
     * The pool must look idle twice in a row, as a task a worker has just taken shows as neither.
     */
    public static void forPool() {
        ScheduledThreadPoolExecutor pool = BackgroundExecutor.instance.executor;
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; pause(5)) {
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
