package com.gensee.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A small shared pool for short background jobs of the SDK (such as Bluetooth routing).
 */
public class ThreadPool {
    private static final ThreadPool ins = new ThreadPool();

    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GSThreadPool");
            t.setDaemon(true);
            return t;
        }
    });

    public static ThreadPool getInstance() {
        return ins;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
