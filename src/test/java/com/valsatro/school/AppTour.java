/*
 * Walks a first run through the app's screens and saves each one as a PNG. screenshot() draws the
 * activity's decor view into a bitmap and writes it under dir, with names numbered in visiting
 * order. tour() goes through the splash, the three guide pages, the main screen and three bottom
 * tabs, then a second splash launch that now leads to the main screen with its ad page.
 */
package com.valsatro.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valsatro.school.mvp.guide.GuidePageActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README, "Start the app"): starts the stand-in server and the app from its launcher,
 * follows it as a user would to the main screen and its tabs, and writes a screenshot of each screen to
 * target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {
    /**
     * The screenshot.dir system property overrides where the images go.
     */
    private final File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));

    private void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the folder before each write; mkdirs returns false when the folder already
        // exists, and that result is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name + ".png"));
    }

    @Test
    public void tour() throws IOException {
        System.out.println("stand-in server: " + TestServer.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash, "01-splash");
        GuidePageActivity guide = AppRun.open(GuidePageActivity.class, AppRun.nextStarted(splash));
        ViewPager pages = guide.findViewById(R.id.guideVp);
        for (int page = 0; page < 3; page++) {
            pages.setCurrentItem(page);
            // Half a second per page lets the page change finish before the shot.
            AppRun.waitFor(500);
            screenshot(guide, "02-guide-" + (page + 1));
        }
        guide.findViewById(R.id.btn_go_main_page).performClick();
        SchoolActivity school = AppRun.open(SchoolActivity.class, AppRun.nextStarted(guide));
        AppRun.waitFor(1500);
        screenshot(school, "03-home");
        int[] tabs = {R.id.main_bottom_button_order, R.id.main_bottom_button_service, R.id.main_bottom_button_mine};
        String[] names = {"04-orders", "05-service", "06-mine"};
        for (int i = 0; i < tabs.length; i++) {
            school.findViewById(tabs[i]).performClick();
            AppRun.waitFor(1000);
            // A tab may start a separate screen instead of switching in place. In that case the
            // new screen is opened and shot under the tab's name plus its class name; otherwise
            // the main screen itself is shot.
            Intent next = AppRun.nextStartedNow(school);
            if (next != null) {
                Activity screen = AppRun.open(classOf(next), next);
                AppRun.waitFor(500);
                screenshot(screen, names[i] + "-" + screen.getClass().getSimpleName());
            } else {
                screenshot(school, names[i]);
            }
        }
        // The guide was passed above, so this launch goes from the splash straight to the main
        // screen, shot while its ad is up.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SchoolActivity withAd = AppRun.open(SchoolActivity.class, AppRun.nextStarted(again));
        AppRun.waitFor(300);
        screenshot(withAd, "07-ad-page");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the class named by the intent's component, so any screen a tab starts can be
            // built; the cast is unchecked.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
