/*
 * Robolectric tests of the home screen, the city picker and the school picker, all started from
 * the SchoolActivity that AppHome.start launches and held through its ActivityController. Screens
 * opened from home are reached with AppHome.openNext. backHome replays the lifecycle of returning
 * to home, so tests can check what home shows after a pick. Requests are checked through the test
 * server's recorded bodies. The located position comes from the "school.location" system property,
 * which tearDown clears so each test starts with location failing.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.bean.WebViewConfigBean;
import com.valsatro.school.mvp.car.list.CarTypesListActivity;
import com.valsatro.school.mvp.chooseschool.ChooseSchoolActivity;
import com.valsatro.school.mvp.city.CitiesActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.web.GeneralWebActivity;
import com.valsatro.school.widget.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home tab, the city picker and the school picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept so backHome can drive the home activity's lifecycle.
     */
    private ActivityController<SchoolActivity> app;
    private SchoolActivity school;

    @Before
    public void setUp() {
        TestServer.url();
        app = AppHome.start();
        school = app.get();
    }

    @After
    public void tearDown() {
        // Without this, a located city set in one test would carry into the next.
        System.clearProperty("school.location");
    }

    private String text(int id) {
        return ((TextView) school.findViewById(id)).getText().toString();
    }

    private JsonObject received(String path) {
        return TestServer.state().received.get(path);
    }

    /** Back on the home tab after another screen. */
    private void backHome() {
        // Runs pause, stop, restart, start and resume, as when a screen on top finishes, then
        // waits 300 ms for any reload.
        app.pause().stop().restart().start().resume();
        AppRun.waitFor(300);
    }

    @Test
    public void homeTabShowsTheCitysBannerAndDatesAndSearchesCarsOnceASchoolIsPicked() {
        // The car search button stays disabled until a school is picked. The city id 110100 goes
        // out with the banner request.
        assertEquals("北京", text(R.id.tv_main_city));
        assertEquals("请选择学校", text(R.id.tv_main_address));
        assertFalse(school.findViewById(R.id.btn_choose_car).isEnabled());
        assertEquals("110100", received("activities/ad/banner/get_city_activity").get("city_id").getAsString());
        assertEquals("2天", text(R.id.tv_rent_use_time));
        assertFalse(text(R.id.tv_main_get_date).isEmpty());
        assertEquals(View.GONE, school.findViewById(R.id.cl_rent_car_guide).getVisibility());
        assertEquals("校园网点 就近取车", text(R.id.text_tv1));

        BannerView banner = school.findViewById(R.id.main_list_header_banner);
        assertEquals(1, banner.getAdapter().getCount());
        // The single banner opens a web page whose config carries its title and the test server's
        // ad URL.
        banner.getChildAt(0).performClick();
        WebViewConfigBean page = (WebViewConfigBean) AppRun.nextStarted(school).getSerializableExtra("featureItem");
        assertEquals("北京校园租车", page.getTitle());
        assertEquals(TestServer.url() + "h5/ad.html", page.getUrl());

        // Confirming the date picker without changes keeps the two-day default.
        school.findViewById(R.id.ll_main_get).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.submit_tv);
        picker.performClick();
        assertEquals("2天", text(R.id.tv_rent_use_time));

        school.findViewById(R.id.ll_main_address).performClick();
        // Tapping a school closes the picker, but the home screen shows the school only after
        // backHome.
        ChooseSchoolActivity schools = AppHome.openNext(school, ChooseSchoolActivity.class);
        AppRun.waitFor(300);
        AppHome.tapRow(schools.findViewById(R.id.openRv), "北京大学");
        assertTrue(schools.isFinishing());
        backHome();
        assertEquals("北京大学", text(R.id.tv_main_address));
        assertTrue(school.findViewById(R.id.btn_choose_car).isEnabled());
        school.findViewById(R.id.btn_choose_car).performClick();
        assertEquals(CarTypesListActivity.class.getName(), AppRun.nextStarted(school).getComponent().getClassName());
    }

    /** A finger drags the home page down by the distance and lets go. */
    private void pullDown(int distance) {
        pullDown(distance, android.view.MotionEvent.ACTION_UP);
    }

    /** The same drag, ended by the action: the finger lifts (UP), or a parent takes the gesture (CANCEL). */
    private void pullDown(int distance, int end) {
        View refresh = school.findViewById(R.id.custom_refresh_view);
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 200, 0));
        // The finger lands at y 200 and moves in 20-pixel steps to 200 + distance, with event
        // times growing with y. A distance of 100 gives five moves, at 220 through 300, and the
        // closing event is sent at the final point.
        for (int y = 220; y <= 200 + distance; y += 20) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, end, 300, 200 + distance, 0));
        AppRun.waitFor(600);
    }

    @Test
    public void pullingTheHomePageDownReloadsTheCitysConfigAndAFailedLoadIsReported() {
        String config = "activities/ad/banner/get_city_activity";
        // The banner request record is cleared first. Its absence after a 100-pixel pull shows
        // that pull does not reload, and its presence after a 1000-pixel pull shows the longer one
        // does.
        TestServer.state().received.remove(config);
        pullDown(100);
        assertEquals(null, received(config));
        pullDown(1000);
        assertEquals("110100", received(config).get("city_id").getAsString());

        View banner = school.findViewById(R.id.main_list_header_banner);
        int resting = banner.getLayoutParams().height;
        // A drag taken away by a parent must leave the banner at its resting height.
        pullDown(300, android.view.MotionEvent.ACTION_CANCEL);
        assertEquals(resting, banner.getLayoutParams().height);

        org.robolectric.shadows.ShadowToast.reset();
        // While the server is down, a reloading pull must end with the error toast. The lambda
        // returns null because whileDown expects a value.
        TestServer.whileDown(() -> {
            pullDown(1000);
            return null;
        });
        assertEquals("有点小问题，请稍后再试", AppRun.toast("有点小问题，请稍后再试"));
    }

    @Test
    public void cityPickerLocatesTheUserAndPickingACityGoesOnToItsSchools() {
        school.findViewById(R.id.ll_main_city).performClick();
        CitiesActivity cities = AppHome.openNext(school, CitiesActivity.class);
        AppRun.waitFor(300);
        TextView located = cities.findViewById(R.id.tv_location_city);
        // With no location property set, locating fails, the list shows the two open cities, and
        // there is no history yet.
        assertEquals("定位失败", located.getText().toString());
        assertEquals("北京,济南", AppHome.rows(cities.findViewById(R.id.openRv)));
        assertEquals(View.GONE, cities.findViewById(R.id.historyRv).getVisibility());

        // The property gives latitude, longitude and city name. The tap shows the locating text
        // first, then, after the wait, the city name without its 市 suffix.
        System.setProperty("school.location", "36.6512,117.1201,济南市");
        located.performClick();
        assertEquals("定位中...", located.getText().toString());
        AppRun.waitFor(300);
        assertEquals("济南", located.getText().toString());
        // Tapping the located city goes to its schools, and picking a school closes the city
        // picker as well.
        located.performClick();
        ChooseSchoolActivity schools = AppHome.openNext(cities, ChooseSchoolActivity.class);
        AppRun.waitFor(300);
        assertEquals("济南", ((TextView) schools.findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals("济南", received("school/info/get_list").get("city_name").getAsString());
        AppHome.tapRow(schools.findViewById(R.id.openRv), "济南大学");
        AppRun.waitFor(100);
        assertTrue(cities.isFinishing());
        backHome();
        assertEquals("济南", text(R.id.tv_main_city));
        assertEquals("济南大学", text(R.id.tv_main_address));
        // Jinan's banner request carries 370100, and for this city the rental guide is shown,
        // while it is hidden for Beijing.
        assertEquals("370100", received("activities/ad/banner/get_city_activity").get("city_id").getAsString());
        assertEquals(View.VISIBLE, school.findViewById(R.id.cl_rent_car_guide).getVisibility());
        assertEquals("免押金租车", text(R.id.tv_rent_car_guide_title));

        // On the second visit the located city is remembered, the city list request carries it,
        // and the history lists the city picked before.
        school.findViewById(R.id.ll_main_city).performClick();
        CitiesActivity again = AppHome.openNext(school, CitiesActivity.class);
        AppRun.waitFor(300);
        assertEquals("济南", ((TextView) again.findViewById(R.id.tv_location_city)).getText().toString());
        assertEquals("济南", received("school/city/get_list_all").get("city_name").getAsString());
        assertEquals("济南", AppHome.rows(again.findViewById(R.id.historyRv)));
        AppHome.tapRow(again.findViewById(R.id.openRv), "北京");
        assertEquals(ChooseSchoolActivity.class.getName(), AppRun.nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void cityPickerListsTheOpenCitiesOverASlowNetwork() {
        // Adds a 1500 ms delay on the city list path. until keeps polling until the rows appear,
        // and the finally block clears the delays so they do not slow later tests, even when the
        // check fails.
        TestServer.state().delays.put("school/city/get_list_all", 1500L);
        try {
            school.findViewById(R.id.ll_main_city).performClick();
            CitiesActivity cities = AppHome.openNext(school, CitiesActivity.class);
            assertTrue(AppRun.until(() -> AppHome.rows(cities.findViewById(R.id.openRv)).equals("北京,济南")));
        } finally {
            TestServer.state().delays.clear();
        }
    }

    @Test
    public void cityPickerTellsALocatedCityThatIsNotOpenYet() {
        // Shanghai is located but is not an open city. The tip is checked on a fresh picker, where
        // it may appear only after loading, hence the polling.
        System.setProperty("school.location", "31.2304,121.4737,上海市");
        school.findViewById(R.id.ll_main_city).performClick();
        CitiesActivity cities = AppHome.openNext(school, CitiesActivity.class);
        cities.findViewById(R.id.tv_location_city).performClick();
        AppRun.waitFor(300);
        cities.finish();
        school.findViewById(R.id.ll_main_city).performClick();
        CitiesActivity again = AppHome.openNext(school, CitiesActivity.class);
        TextView tip = again.findViewById(R.id.tv_location_tip);
        assertTrue(AppRun.until(() -> "上海暂未开通，敬请期待".equals(tip.getText().toString())));
        assertEquals("上海", ((TextView) again.findViewById(R.id.tv_location_city)).getText().toString());
    }

    @Test
    public void schoolPickerSearchesItsCityKeepsAHistoryAndClearsIt() {
        school.findViewById(R.id.ll_main_address).performClick();
        ChooseSchoolActivity schools = AppHome.openNext(school, ChooseSchoolActivity.class);
        AppRun.waitFor(300);
        RecyclerView open = schools.findViewById(R.id.openRv);
        // Beijing's two schools are listed, and with no history the clear icon is hidden.
        assertEquals("北京大学,北京师范大学", AppHome.rows(open));
        assertEquals(View.GONE, schools.findViewById(R.id.iv_past_clear).getVisibility());

        EditText search = schools.findViewById(R.id.et_search_school);
        // Typing filters at once. A match shows the result list, no match shows the error view,
        // and an empty text brings back the full school list.
        search.setText("师范");
        assertEquals(View.VISIBLE, schools.findViewById(R.id.ll_result).getVisibility());
        assertEquals("北京师范大学", AppHome.rows(schools.findViewById(R.id.resultRv)));
        search.setText("清华");
        assertEquals(View.GONE, schools.findViewById(R.id.resultRv).getVisibility());
        assertEquals(View.VISIBLE, schools.findViewById(R.id.errorPage).getVisibility());
        search.setText("");
        assertEquals(View.VISIBLE, schools.findViewById(R.id.sl_school).getVisibility());
        // A school picked from the search results also closes the picker and is added to the
        // history.
        search.setText("北京");
        AppHome.tapRow(schools.findViewById(R.id.resultRv), "北京师范大学");
        assertTrue(schools.isFinishing());

        backHome();
        assertEquals("北京师范大学", text(R.id.tv_main_address));
        school.findViewById(R.id.ll_main_address).performClick();
        ChooseSchoolActivity again = AppHome.openNext(school, ChooseSchoolActivity.class);
        AppRun.waitFor(300);
        assertEquals("北京师范大学", AppHome.rows(again.findViewById(R.id.pastRv)));
        // Clearing the history asks for confirmation. After the positive button, the history is
        // empty and its clear icon is hidden.
        again.findViewById(R.id.iv_past_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("", AppHome.rows(again.findViewById(R.id.pastRv)));
        assertEquals(View.GONE, again.findViewById(R.id.iv_past_clear).getVisibility());
    }
}
