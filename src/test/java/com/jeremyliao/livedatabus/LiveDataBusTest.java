/*
 * Shows that a LiveDataBus channel replays its latest value to observeSticky but not to observe.
 * The owner's registry is marked RESUMED so both observers are active at once. The main looper is
 * idled after each post so delivery happens before the next step.
 */
package com.jeremyliao.livedatabus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveDataBusTest {
    private LifecycleRegistry registry;
    /**
     * The lambda reads registry when called, so the owner can exist before the test sets registry.
     */
    private final LifecycleOwner owner = () -> registry;

    @Test
    public void observeGetsOnlyLaterPostsAndObserveStickyAlsoTheLast() {
        registry = new LifecycleRegistry(owner);
        registry.markState(Lifecycle.State.RESUMED);
        LiveDataBus.BusObservable<Object> channel = LiveDataBus.getInstance().getChannel("test_channel");
        channel.post("before");
        // Idling delivers "before", which makes it the channel's last value before anyone
        // observes.
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> plain = new ArrayList<>();
        List<Object> sticky = new ArrayList<>();

        channel.observe(owner, plain::add);
        channel.observeSticky(owner, sticky::add);
        channel.post("after");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("after"), plain);
        assertEquals(Arrays.asList("before", "after"), sticky);
    }
}
