/*
 * Robolectric calls onCreate for each test's application and calls the TestLifecycleApplication
 * hooks around each test. The order in onCreate matters: every static reset and the SoLoader test
 * mode must come before super.onCreate() builds the app's singletons and sets up Fresco.
 */
package com.valsatro.school;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.soloader.SoLoader;
import com.ixvevik.sineo.library.network.ApiManager;
import com.ixvevik.sineo.library.network.WeChatApiManager;
import com.ixvevik.sineo.library.util.UserLocationUtil;
import com.valsatro.school.net.ApiClient;
import com.valsatro.school.net.DownloadManager;
import com.valsatro.school.net.HttpClient;

import android.view.View;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as Robolectric hosts it: Robolectric has no native libraries for Fresco's SoLoader, so it is put
 * in its test mode before SchoolApp sets Fresco up. Each test's app is a new process for the app, but the
 * test JVM keeps ARouter set up by an earlier test's splash, bound to that test's app; it is taken down so
 * that this app's splash sets it up again. Likewise the singletons below keep the first app's context (and
 * so its preferences and receivers) for the process's life; they are cleared so that each test's app starts
 * as a new process does. When the test ends, so does the process and its screens go: their windows are
 * taken off, so that a timer still ticking into them (a login's resend countdown runs 30 s, a cashier's
 * longer) can't lay one out while the next test's app is set up, where it would find no app.
 */
public class TestSchoolApp extends SchoolApp implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // Each listed class must have a static field named instance; once it is cleared, the first
        // later use builds a new one for this application.
        for (Class<?> type : new Class<?>[]{ApiManager.class, WeChatApiManager.class, ApiClient.class,
                HttpClient.class, DownloadManager.class}) {
            clear(type, "instance");
        }
        // The city cache is cleared as well, so cities loaded under an earlier test's app are not
        // reused.
        clear(UserLocationUtil.class, "cachedCities");
        SoLoader.setInTestMode();
        try {
            // destroy throws InitException when ARouter was never initialised in this JVM, which
            // is the case for the first test.
            ARouter.getInstance().destroy();
        } catch (InitException notSetUp) {
            // no earlier splash in this JVM
        }
        super.onCreate();
    }

    private static void clear(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            // set with a null target works only on static fields; a missing field throws and stops
            // the app's start.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // removeView with immediate set to true detaches each window at once, without waiting for
        // a later pass of the looper.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (View window : windows.getWindowViews()) {
            windows.removeView(window, true);
        }
    }
}
