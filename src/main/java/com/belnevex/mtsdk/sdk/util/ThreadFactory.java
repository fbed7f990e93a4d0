package com.belnevex.mtsdk.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's own jobs.
 */
public class ThreadFactory {
    private static final ThreadFactory instance = new ThreadFactory();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadFactory getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
