package com.valsatro.school;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric hosts it: Robolectric has no native libraries for Fresco's SoLoader, so it is put
 * in its test mode before SchoolApp sets Fresco up.
 */
public class TestSchoolApp extends SchoolApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
