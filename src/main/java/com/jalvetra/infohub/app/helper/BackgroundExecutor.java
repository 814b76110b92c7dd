/*
 * Holds one process-wide scheduled thread pool, created when the class loads and sized to the
 * device's processor count plus two. Callers submit background work through the public executor
 * field.
 */
package com.jalvetra.infohub.app.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    public static BackgroundExecutor instance = new BackgroundExecutor();

    // Pool settings below are not passed to the executor
    private final int keepAliveTime = 1;

    private final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    //threads
    public ScheduledThreadPoolExecutor executor;

    private BackgroundExecutor() {
        int numberOfCores = Runtime.getRuntime().availableProcessors();

        // With 4 processors this gives 6 core threads, and the pool keeps working at that core
        // size.
        executor = new ScheduledThreadPoolExecutor(numberOfCores + 2);
    }
}
