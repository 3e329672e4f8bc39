package com.valsatro.school;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric hosts it: Robolectric has no native libraries for Fresco's SoLoader, so it is put
 * in its test mode before SchoolApp sets Fresco up. Each test's app is a new process for the app, but the
 * test JVM keeps ARouter set up by an earlier test's splash, bound to that test's app; it is taken down so
 * that this app's splash sets it up again.
 */
public class TestSchoolApp extends SchoolApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notSetUp) {
            // no earlier splash in this JVM
        }
        super.onCreate();
    }
}
