/*
 * Tests the launch flow from the splash. launch() builds the splash, checks that it finished, and
 * returns the intent it queued. throughTheGuide() walks a first run across the guide's three pages
 * into the main screen. Later-run tests call throughTheGuide() first, so the next launch skips the
 * guide, then check the ad page, its countdown and link, and the launch when the ad call fails.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvevik.sineo.library.bean.AdInfoBean;
import com.ixvevik.sineo.library.bean.WebViewConfigBean;
import com.valsatro.school.mvp.guide.GuidePageActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.school.adpage.AdPageFragment;
import com.valsatro.school.mvp.school.mainpage.MainPageFragment;
import com.valsatro.school.mvp.splash.SplashActivity;
import com.valsatro.school.mvp.web.GeneralWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestServer.url();
    }

    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppRun.nextStarted(splash);
        // The splash must finish once it has moved on, so it is not left beneath the next screen.
        assertTrue(splash.isFinishing());
        return next;
    }

    /** First run: the guide; swiping to its last page shows the button that enters the app. */
    private SchoolActivity throughTheGuide() {
        Intent next = launch();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        GuidePageActivity guide = AppRun.open(GuidePageActivity.class, next);
        ViewPager pages = guide.findViewById(R.id.guideVp);
        View enter = guide.findViewById(R.id.btn_go_main_page);
        assertEquals(3, pages.getAdapter().getCount());
        // On pages 0 and 1 the enter button stays gone, so it is checked before each swipe; it
        // shows only after the swipe to page 2.
        for (int page = 1; page < 3; page++) {
            assertEquals(View.GONE, enter.getVisibility());
            pages.setCurrentItem(page);
            AppRun.waitFor(50);
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent school = AppRun.nextStarted(guide);
        assertEquals(SchoolActivity.class.getName(), school.getComponent().getClassName());
        SchoolActivity home = AppRun.open(SchoolActivity.class, school);
        // A full second lets the main screen's first loads finish before tests look at its
        // fragments.
        AppRun.waitFor(1000);
        return home;
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheHomeTab() {
        SchoolActivity school = throughTheGuide();

        assertNotNull(AppRun.shown(school, MainPageFragment.class));
        assertNull(AppRun.shown(school, AdPageFragment.class));
    }

    @Test
    public void laterRunShowsTheCitysAdWhichCountsDownToTheHomeTab() {
        throughTheGuide();
        // This second launch skips the guide, and its intent carries the ad in the adInfo extra.
        Intent next = launch();
        AdInfoBean ad = (AdInfoBean) next.getSerializableExtra("adInfo");
        // The picture's address starts with the test server's base URL.
        assertTrue(ad.getPic().startsWith(TestServer.url()));

        SchoolActivity school = AppRun.open(SchoolActivity.class, next);
        assertNotNull(AppRun.shown(school, AdPageFragment.class));
        // After 1.5 s the skip button's countdown shows 1 or 2 left. 3 s more end it, and the ad
        // fragment gives way to the home tab.
        AppRun.waitFor(1500);
        assertTrue(((TextView) school.findViewById(R.id.btn_count_down)).getText().toString().matches("跳过 [12]"));
        AppRun.waitFor(3000);
        assertNotNull(AppRun.shown(school, MainPageFragment.class));
        assertNull(AppRun.shown(school, AdPageFragment.class));
    }

    @Test
    public void adPageOpensItsLinkAndCanBeSkipped() {
        throughTheGuide();
        SchoolActivity school = AppRun.open(SchoolActivity.class, launch());

        // Tapping the picture starts the web screen while the ad stays. The skip button then
        // closes the ad at once, without waiting for the countdown.
        school.findViewById(R.id.iv_advertising).performClick();
        Intent web = AppRun.nextStarted(school);
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        WebViewConfigBean page = (WebViewConfigBean) web.getSerializableExtra("featureItem");
        assertEquals(TestServer.url() + "h5/ad.html", page.getUrl());
        school.findViewById(R.id.btn_count_down).performClick();
        AppRun.waitFor(100);
        assertNotNull(AppRun.shown(school, MainPageFragment.class));
    }

    @Test
    public void splashMovesOnWithoutAnAdWhenTheAdCallFails() {
        throughTheGuide();
        // launch() runs with the server down; the splash must still move on straight to the main
        // screen, with no ad extra.
        Intent next = TestServer.whileDown(this::launch);

        assertEquals(SchoolActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getSerializableExtra("adInfo"));
    }
}
