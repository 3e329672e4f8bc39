/*
 * Keeps one event channel per string key in a single shared instance. getChannel creates a channel
 * the first time a key is asked for and returns that same object afterwards, cast to the caller's
 * type. Each channel is a LiveEvent shown through BusObservable, so callers can observe it bound
 * to a lifecycle, with or without the value already set, and can post values.
 */
package com.jeremyliao.livedatabus;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.jeremyliao.livedatabus.liveevent.LiveEvent;

import java.util.HashMap;
import java.util.Map;

public final class LiveDataBus {

    private final Map<String, BusLiveEvent<Object>> channels;

    private static class SingletonHolder {
        private static final LiveDataBus INSTANCE = new LiveDataBus();
    }

    private LiveDataBus() {
        channels = new HashMap<>();
    }

    public static LiveDataBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so two threads cannot each create a channel for the same key. The Class
     * argument only fixes the generic type and is never checked, so asking for one key with two
     * different classes returns the same object.
     */
    public synchronized <T> BusObservable<T> getChannel(String target, Class<T> type) {
        if (!channels.containsKey(target)) {
            channels.put(target, new BusLiveEvent<>());
        }
        //noinspection unchecked
        return (BusObservable<T>) channels.get(target);
    }

    public BusObservable<Object> getChannel(String target) {
        return getChannel(target, Object.class);
    }

    public interface BusObservable<T> {

        void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);

        void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);

        void post(T value);

    }

    /**
     * Returns the parent's active state unchanged, so bus observers count as active from CREATED
     * onward, including while their owner is stopped.
     */
    private static class BusLiveEvent<T> extends LiveEvent<T> implements BusObservable<T> {
        @Override
        protected Lifecycle.State getActiveState() {
            return super.getActiveState();
        }
    }

}
