/*
 * A process-wide singleton that owns one Handler bound to the main Looper. isMainThread compares
 * the calling thread's Looper with the main one. postToMainThread hands work to that single
 * Handler, so all tasks posted through it run on the main thread in the order they were posted.
 */
package com.jeremyliao.livedatabus.liveevent;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread checks and hand-off for LiveEvent.
 */
public final class MainThreadManager {

    private static final MainThreadManager INSTANCE = new MainThreadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadManager() {
    }

    public static MainThreadManager getInstance() {
        return INSTANCE;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Queues the task on the main thread, even when called from it.
     */
    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
