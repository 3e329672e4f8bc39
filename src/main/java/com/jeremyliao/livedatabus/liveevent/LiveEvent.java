/*
 * Holds one value with a version counter and delivers each new value to observers whose lifecycle
 * owner is at least in getActiveState, which is CREATED by default. setValue raises the version
 * and runs dispatchingValue. Each observer's wrapper remembers the last version it received, so it
 * gets a given value at most once. Wrappers are also lifecycle observers: state changes turn them
 * active or inactive, turning active re-dispatches to that wrapper, and DESTROYED removes it. post
 * hands a value to MainThreadManager, and setValue then runs on the main thread.
 */
package com.jeremyliao.livedatabus.liveevent;

import android.arch.core.internal.SafeIterableMap;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class LiveEvent<T> {

    /**
     * Sentinel for "no value yet". It is paired with version -1, so no observer is handed it.
     */
    private static final Object NOT_SET = new Object();
    private final Object dataLock = new Object();
    private SafeIterableMap<Observer<T>, ObserverWrapper> observers;
    private int activeCount = 0;
    private volatile Object data;
    private volatile Object pendingData;
    /**
     * Starts at -1 and rises by one per setValue. A wrapper is notified only when its lastVersion
     * is below this value. After two setValue calls it is 1, so a sticky observer still at -1 gets
     * the latest value once and then holds 1.
     */
    private int version;
    private boolean dispatchingValue;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean dispatchInvalidated;

    public LiveEvent() {
        observers = new SafeIterableMap<>();
        pendingData = data = NOT_SET;
        version = -1;
    }

    protected Lifecycle.State getActiveState() {
        return Lifecycle.State.CREATED;
    }

    /**
     * The owner's state is checked again here because the lifecycle can drop below the active
     * state before the wrapper hears of it. In that case the wrapper is marked inactive rather
     * than notified.
     */
    private void considerNotify(ObserverWrapper observer) {
        if (!observer.active) {
            return;
        }
        if (!observer.shouldBeActive()) {
            observer.activeStateChanged(false);
            return;
        }
        if (observer.lastVersion >= version) {
            return;
        }
        observer.lastVersion = version;
        //noinspection unchecked
        observer.observer.onChanged((T) data);
    }

    /**
     * If onChanged calls setValue, the nested call only sets dispatchInvalidated. The outer loop
     * then stops and starts over across all observers, so each ends up with the newest value. With
     * an initiator, only that wrapper is considered.
     */
    private void dispatchingValue(@Nullable ObserverWrapper initiator) {
        if (dispatchingValue) {
            dispatchInvalidated = true;
            return;
        }
        dispatchingValue = true;
        do {
            dispatchInvalidated = false;
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null;
            } else {
                // This iterator also visits entries added during the loop, so an observer
                // registered from inside onChanged is reached in the same pass.
                for (Iterator<Map.Entry<Observer<T>, ObserverWrapper>> iterator =
                     observers.iteratorWithAdditions();
                     iterator.hasNext();) {
                    considerNotify(iterator.next().getValue());
                    if (dispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (dispatchInvalidated);
        dispatchingValue = false;
    }

    /**
     * Does nothing if the owner is already destroyed. The wrapper's lastVersion stays -1, so once
     * active it receives the current value, provided setValue has run at least once.
     */
    @MainThread
    public void observeSticky(@NonNull LifecycleOwner owner, @NonNull Observer<T>
            observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            // ignore
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        //支持老数据分发进来
        // One observer object may be registered once. Registering it again with the same owner
        // does nothing; with a different owner it throws.
        ObserverWrapper existing = observers.putIfAbsent(observer, wrapper);
        if (existing != null && !existing.isAttachedTo(owner)) {
            throw new IllegalArgumentException(
                "Cannot add the same observer"
                    + " with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        // A newly added lifecycle observer is driven up to the owner's current state. That calls
        // onStateChanged, which marks the wrapper active and makes the first delivery.
        owner.getLifecycle().addObserver(wrapper);
    }

    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            // ignore
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        // Only values set after registering are delivered.
        wrapper.lastVersion = getVersion();
        // When the same observer is registered again with the same owner, the first wrapper and
        // its version stay in place.
        ObserverWrapper existing = observers.putIfAbsent(observer, wrapper);
        if (existing != null && !existing.isAttachedTo(owner)) {
            throw new IllegalArgumentException(
                "Cannot add the same observer"
                    + " with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        owner.getLifecycle().addObserver(wrapper);
    }

    /**
     * Throws IllegalStateException when MainThreadManager reports a thread other than the main
     * thread.
     */
    private static void checkMainThread(String methodName) {
        if (!MainThreadManager.getInstance().isMainThread()) {
            throw new IllegalStateException(
                "Cannot invoke " + methodName + " on a background"
                    + " thread");
        }
    }

    @MainThread
    public void removeObserver(@NonNull final Observer<T> observer) {
        checkMainThread("removeObserver");
        // The wrapper is first unregistered from its lifecycle and then marked inactive, so
        // activeCount drops and onInactive can run.
        ObserverWrapper removed = observers.remove(observer);
        if (removed == null) {
            return;
        }
        removed.detachObserver();
        removed.activeStateChanged(false);
    }

    /**
     * Posts a task to the main thread to set the given value.
     *
     * @param value The new value
     */
    public void post(T value) {
        // Each call queues its own task, and each task is one setValue call; nothing is merged.
        MainThreadManager.getInstance().postToMainThread(new PostValueTask(value));
    }

    /**
     * Sets the value. If there are active observers, the value will be dispatched to them.
     * <p>
     * This method must be called from the main thread. If you need set a value from a background
     * thread, you can use {@link #post(Object)}
     *
     * @param value The new value
     */
    @MainThread
    public void setValue(T value) {
        checkMainThread("setValue");
        // The version is raised before the data is stored. A value equal to the previous one still
        // counts as new and is delivered again.
        version++;
        data = value;
        dispatchingValue(null);
    }

    /**
     * Read by observe so a new observer starts at the current version.
     */
    int getVersion() {
        return version;
    }

    /**
     * Runs when the number of active observers goes from 0 to 1.
     */
    protected void onActive() {

    }

    /**
     * Runs when the number of active observers goes from 1 to 0.
     */
    protected void onInactive() {

    }

    private abstract class ObserverWrapper {
        final Observer<T> observer;
        boolean active;
        /**
         * Equal to the starting version, so nothing is delivered before the first setValue.
         */
        int lastVersion = -1;

        ObserverWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        abstract boolean shouldBeActive();

        boolean isAttachedTo(LifecycleOwner owner) {
            return false;
        }

        void detachObserver() {

        }

        /**
         * With two active observers, the first one going inactive drops activeCount to 1 and
         * onInactive does not run; the second drops it to 0 and onInactive runs. Turning active
         * dispatches only to this wrapper, so it catches up on any value it missed.
         */
        void activeStateChanged(boolean newActive) {
            if (newActive == active) {
                return;
            }
            active = newActive;
            boolean wasInactive = LiveEvent.this.activeCount == 0;
            LiveEvent.this.activeCount += active ? 1 : -1;
            if (wasInactive && active) {
                onActive();
            }
            if (LiveEvent.this.activeCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                dispatchingValue(this);
            }
        }
    }

    class LifecycleBoundObserver extends ObserverWrapper implements GenericLifecycleObserver {
        @NonNull
        final LifecycleOwner owner;

        LifecycleBoundObserver(@NonNull LifecycleOwner owner, Observer<T> observer) {
            super(observer);
            this.owner = owner;
        }

        @Override
        boolean shouldBeActive() {
            // isAtLeast(CREATED) holds in CREATED, STARTED and RESUMED, so a stopped owner still
            // receives values under the default.
            return owner.getLifecycle().getCurrentState().isAtLeast(getActiveState());
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Removal detaches the wrapper from the lifecycle and marks it inactive, so no further
            // events arrive.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        @Override
        boolean isAttachedTo(LifecycleOwner owner) {
            // Compares owners by identity.
            return this.owner == owner;
        }

        @Override
        void detachObserver() {
            owner.getLifecycle().removeObserver(this);
        }
    }

    private class PostValueTask implements Runnable {
        private Object value;

        public PostValueTask(@NonNull Object value) {
            this.value = value;
        }

        @Override
        public void run() {
            // Unchecked cast from the Object stored at construction.
            setValue((T) value);
        }
    }
}
