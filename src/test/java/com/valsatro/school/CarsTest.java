/*
 * Robolectric tests that walk the car-rental screens against the test server. They cover the car
 * list for a rental window, a car type's detail page, its price calendar, a site's detail and
 * comments, and what changes when cars are booked or a user is logged in. The static helpers build
 * up the route: weekdays makes a window, window stores it in AppCache, carList opens the list on
 * it, car picks a row, and carDetail opens the detail from that row. TestServer.state() is the
 * shared record the tests read and seed: received holds request bodies by path, and orders seeded
 * before a screen loads make the server report booked cars, then are removed once the screen has
 * loaded them.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.util.AppCache;
import com.ixvevik.sineo.library.util.UserLocationUtil;
import com.jeremyliao.livedatabus.LiveDataBus;
import com.valsatro.school.mvp.user.auth.UserAuthActivity;
import com.ixvevik.sineo.library.widget.ActivitiesDialog;
import com.ixvevik.sineo.library.widget.SharePopupWindow;
import com.valsatro.school.activity.CalendarActivity;
import com.valsatro.school.mvp.car.details.CarTypeInfoActivity;
import com.valsatro.school.mvp.car.list.CarTypesListActivity;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.site.comment.SiteInfoCommentActivity;
import com.valsatro.school.mvp.site.info.SiteDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CarsTest {

    @Before
    public void setUp() {
        // Called before any screen opens so that the test's requests go to the test server. Its
        // return value, the base URL, also appears in assertions on loaded pages.
        TestServer.url();
    }

    /** A rental window of whole weekdays: from next Monday 10:00 for the given days. */
    static String[] weekdays(int days) {
        Calendar c = Calendar.getInstance();
        // Moves a week ahead and then to that week's Monday, so the start is a future Monday.
        // Seconds are left unchanged, but the format has no seconds. With days 2, the window runs
        // from Monday 10:00 to Wednesday 10:00, covering Monday and Tuesday.
        c.add(Calendar.DATE, 7);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String from = f.format(c.getTime());
        c.add(Calendar.DATE, days);
        return new String[]{from, f.format(c.getTime())};
    }

    /** Sets the rental window the app keeps, as its time picker does. */
    static void window(String[] window) {
        AppCache cache = new AppCache(RuntimeEnvironment.getApplication());
        cache.setStartTime(window[0]);
        cache.setEndTime(window[1]);
        // Polls the cache's end time up to 50 times at 20 ms, about one second, until it reads
        // back the new value. If it never does, the loop ends without failing.
        for (int i = 0; i < 50 && !window[1].equals(cache.getEndTime()); i++) {
            AppRun.waitFor(20);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so tests scroll to a
     * position before reading a row further down.
     */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void carListShowsTheSitesCarTypesAndPricesOverTheWindow() {
        String[] window = weekdays(2);
        window(window);
        CarTypesListActivity list = AppRun.open(CarTypesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarTypesListActivity.class));
        AppRun.waitFor(500);

        // The list request must carry the city and both ends of the window exactly as they were
        // stored.
        JsonObject sent = TestServer.state().received.get("cartype/school/get_list_app");
        assertEquals("北京", sent.get("city").getAsString());
        assertEquals(window[0], sent.get("from_time").getAsString());
        assertEquals(window[1], sent.get("to_time").getAsString());
        View site = row(list, R.id.siteRv, 0);
        assertEquals("北大东门网点", text(site, R.id.tv_name));
        RecyclerView cars = site.findViewById(R.id.carsRv);
        // Each site row holds its own nested RecyclerView of car types, so finding a car takes two
        // steps.
        View car = cars.getLayoutManager().findViewByPosition(0);
        assertEquals("大众 朗逸", text(car, R.id.car_type_tv));
        assertEquals("125", text(car, R.id.car_price_tv));
        assertEquals("¥150", text(car, R.id.delete_price_tv));

        assertEquals("1个活动", text(site, R.id.tv_activity_num));
        site.findViewById(R.id.ll_site_activities).performClick();
        AppRun.waitFor(100);
        // The activities dialog is a fragment, found by its tag "activities".
        ActivitiesDialog dialog = (ActivitiesDialog) list.getSupportFragmentManager().findFragmentByTag("activities");
        assertEquals("每单立减20元", text(dialog.getView(), R.id.activity_des_tv));
        dialog.dismiss();

        // Without a login, tapping the car's info area leads to the login screen. The site area
        // opens the site detail, with the site id passed under "siteID".
        car.findViewById(R.id.car_info_rl).performClick();
        Intent next = AppRun.nextStarted(list);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        site.findViewById(R.id.cl_site_detail).performClick();
        next = AppRun.nextStarted(list);
        assertEquals(SiteDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S1001", next.getStringExtra("siteID"));
    }

    /** The car list over the window, and its first site's row. */
    static CarTypesListActivity carList(String[] window) {
        window(window);
        CarTypesListActivity list = AppRun.open(CarTypesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarTypesListActivity.class));
        // Waits for either outcome, a first site row or the page-wide error view, so tests of
        // empty results can use this helper too.
        AppRun.until(() -> row(list, R.id.siteRv, 0) != null || list.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
        AppRun.waitFor(100);
        return list;
    }

    /**
     * Positions count first within the site list and then within that site's car list. Both rows
     * must be laid out, or findViewByPosition returns null.
     */
    static View car(Activity list, int site, int car) {
        RecyclerView cars = row(list, R.id.siteRv, site).findViewById(R.id.carsRv);
        return cars.getLayoutManager().findViewByPosition(car);
    }

    /** The detail of the first site's first car type, opened from the car list (over two weekdays). */
    static CarTypeInfoActivity carDetail() {
        return carDetail(weekdays(2));
    }

    static CarTypeInfoActivity carDetail(String[] window) {
        CarTypesListActivity list = carList(window);
        // The car image opens the detail even for a logged-out user, while car_info_rl leads to
        // login in the list test.
        car(list, 0, 0).findViewById(R.id.car_img_rl).performClick();
        CarTypeInfoActivity info = AppRun.open(CarTypeInfoActivity.class, AppRun.nextStarted(list));
        // The site name is filled only after the detail has loaded, so a non-empty name marks the
        // page as ready.
        AppRun.until(() -> text(info, R.id.car_detail_site_name_tv).length() > 0);
        return info;
    }

    @Test
    public void carTypeDetailShowsPricesActivitiesAndSiteAndOffersCallShareAndBooking() {
        CarTypeInfoActivity info = carDetail();

        // The detail is requested for the site the car was listed under.
        assertEquals("S1001", TestServer.state().received.get("cartype/get_detail").get("siteid").getAsString());
        assertEquals("大众 朗逸", info.getMainTitle().getText().toString());
        assertEquals("¥25/小时", text(info, R.id.car_detail_price_hour_tv));
        assertEquals("(4小时起租)", text(info, R.id.car_detail_price_minimum_tv));
        assertEquals("150 ", text(info, R.id.car_detail_price_day_tv));
        assertEquals("5座", text(info, R.id.car_detail_car_capacity_tv));
        assertEquals("北大东门网点", text(info, R.id.car_detail_site_name_tv));
        assertEquals("营业时间：08:00 - 20:00", text(info, R.id.car_detail_site_time_tv));

        // Position 1 is the second activity. Its popup loads that activity's page by id, and the
        // test server's page at that URL must contain the activity text.
        View activity = row(info, R.id.activityRecyclerView, 1);
        assertEquals("租满2天立减50元", text(activity, R.id.activityDesc));
        activity.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("周末长租", text(popup.getContentView(), R.id.car_detail_activity_pop_title_tv));
        WebView page = popup.getContentView().findViewById(R.id.car_detail_activity_pop_wv);
        assertEquals(TestServer.url() + "h5/app/help/activity.html?activityid=A2", shadowOf(page).getLastLoadedUrl());
        assertTrue(TestServer.page(shadowOf(page).getLastLoadedUrl()).contains("<p>租满2天立减50元</p>"));
        popup.getContentView().findViewById(R.id.pop_cancel_iv).performClick();
        assertFalse(popup.isShowing());

        // The phone row asks before calling, through a dialog whose text shows the number.
        info.findViewById(R.id.ll_site_phone).performClick();
        assertEquals("拨打电话：010-62750001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Storage permission is granted before the tap so the share popup can be checked straight
        // after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.ll_share).performClick();
        AppRun.waitFor(100);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
        share.dismiss();

        info.findViewById(R.id.ll_calender).performClick();
        Intent calendar = AppRun.nextStarted(info);
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        // Booking while logged out also goes to login.
        info.findViewById(R.id.onBookCar).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void priceCalendarShowsEachDaysPriceAndTheFullyBookedDays() {
        Calendar full = Calendar.getInstance();
        full.add(Calendar.MONTH, 1);
        full.set(Calendar.DAY_OF_MONTH, 10);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Two orders with status 5 for the same car type and site cover the 10th of next month
        // from 08:00 to 20:00. The calendar must mark that day as fully booked.
        for (int i = 0; i < 2; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("status", 5);
            order.addProperty("car_type_id", "CT01");
            order.add("site", new com.google.gson.JsonParser().parse("{\"siteid\": \"S1001\"}"));
            order.addProperty("start_time", f.format(full.getTime()) + " 08:00");
            order.addProperty("end_time", f.format(full.getTime()) + " 20:00");
            TestServer.state().orders.put("calendar" + i, order);
        }
        CarTypeInfoActivity info = carDetail();
        info.findViewById(R.id.ll_calender).performClick();
        CalendarActivity calendar = AppRun.open(CalendarActivity.class, AppRun.nextStarted(info));
        // The orders are dropped once the calendar is open, so they do not stay in the shared
        // server state for later tests.
        TestServer.state().orders.remove("calendar0");
        TestServer.state().orders.remove("calendar1");

        ViewPager pages = calendar.findViewById(R.id.viewpager);
        // Page 1 is next month, the month the seeded orders fall in, as the title check below
        // confirms.
        pages.setCurrentItem(1);
        AppRun.waitFor(100);
        String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        assertEquals(months[full.get(Calendar.MONTH)] + full.get(Calendar.YEAR), text(calendar, R.id.tv_month));
        GridView grid = null;
        // ViewPager keeps neighbouring pages as children, so every child is checked. The test
        // takes the one whose eighth cell starts with next month's year and month. Cell items read
        // like "yyyy.M.d", without leading zeros on month or day.
        for (int i = 0; i < pages.getChildCount(); i++) {
            String first = (String) ((GridView) pages.getChildAt(i)).getAdapter().getItem(7);
            if (first.startsWith(full.get(Calendar.YEAR) + "." + (full.get(Calendar.MONTH) + 1) + ".")) {
                grid = (GridView) pages.getChildAt(i);
            }
        }
        int seen = 0;
        // Cells from the months before and after are skipped. Each remaining day must show ¥180 on
        // Saturday or Sunday and ¥150 otherwise, and only the 10th has white digits, marking the
        // booked day. The count of days seen must equal the month's length, e.g. 30 for a 30-day
        // month.
        for (int i = 0; i < grid.getChildCount(); i++) {
            String[] day = ((String) grid.getAdapter().getItem(i)).split("\\.");
            if (Integer.parseInt(day[1]) != full.get(Calendar.MONTH) + 1) {
                continue;
            }
            Calendar date = Calendar.getInstance();
            date.set(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
            int weekday = date.get(Calendar.DAY_OF_WEEK);
            boolean weekend = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
            assertEquals(weekend ? "¥180" : "¥150", text(grid.getChildAt(i), R.id.money));
            TextView number = grid.getChildAt(i).findViewById(R.id.day);
            assertEquals(day[2].equals("10") ? Color.WHITE : Color.BLACK, number.getCurrentTextColor());
            seen++;
        }
        assertEquals(full.getActualMaximum(Calendar.DAY_OF_MONTH), seen);
    }

    @Test
    public void siteDetailShowsTheSiteOnTheMapWithTheLatestCommentAndNavigatesThere() {
        CarTypesListActivity list = carList(weekdays(2));
        row(list, R.id.siteRv, 0).findViewById(R.id.cl_site_detail).performClick();
        SiteDetailActivity site = AppRun.open(SiteDetailActivity.class, AppRun.nextStarted(list));
        AppRun.waitFor(500);

        // The site detail is requested with the id under "site_id", while the car detail request
        // used "siteid".
        assertEquals("S1001", TestServer.state().received.get("site/get_detail").get("site_id").getAsString());
        assertEquals("北大东门网点", text(site, R.id.site_detail_name));
        assertEquals("3.8", text(site, R.id.site_detail_number));
        assertEquals("08:00 - 20:00", text(site, R.id.site_detail_time));
        assertEquals("北京市海淀区成府路205号", text(site, R.id.site_detail_address));
        assertEquals("孙同学", text(site, R.id.item_site_detail_evaluation_phone));
        assertEquals("一般般", text(site, R.id.item_site_detail_evaluation_content));
        // The evaluate button stays hidden when the detail is opened from the car list.
        assertEquals(View.GONE, site.findViewById(R.id.site_detail_evaluation_btn).getVisibility());

        // A fake map app package is installed so the map tap has one app to offer. Choosing its
        // first item must start navigation with the site's coordinates in the intent data.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        baidu.applicationInfo.name = "百度地图";
        shadowOf(site.getPackageManager()).installPackage(baidu);
        site.findViewById(R.id.map_layout).performClick();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("地图选择", chooser.getTitle().toString());
        chooser.clickOnItem(0);
        Intent navigation = AppRun.nextStarted(site);
        assertTrue(navigation.getDataString().contains("latlng:39.9928,116.316"));

        site.findViewById(R.id.site_detail_tel).performClick();
        assertEquals("拨打电话：010-62750001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The link shows the total comment count and opens the comment list with the id under
        // "siteid".
        assertEquals("查看全部12条评价", text(site, R.id.site_detail_evaluation_more));
        site.findViewById(R.id.site_detail_evaluation_more).performClick();
        Intent comments = AppRun.nextStarted(site);
        assertEquals(SiteInfoCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("S1001", comments.getStringExtra("siteid"));
    }

    /** Drags the refresh layout's content up from its bottom, as a finger pushing for more. */
    static void pushUp(View layout) {
        // On a layout 1000 pixels high, the finger goes down at y 990, moves up in ten steps of 60
        // to 390 and lifts at t + 120 ms. This is far enough for the comments test to load its
        // next page.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    @Test
    public void siteCommentsPageOnAndFilterWithTheirCounts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteDetailActivity.class);
        // Opens the site detail directly with source type 3 and the site id, skipping the car
        // list.
        intent.putExtra("SiteDetailFromType", 3);
        intent.putExtra("siteID", "S1001");
        SiteDetailActivity site = AppRun.open(SiteDetailActivity.class, intent);
        AppRun.waitFor(300);
        site.findViewById(R.id.site_detail_evaluation_more).performClick();
        SiteInfoCommentActivity page = AppRun.open(SiteInfoCommentActivity.class, AppRun.nextStarted(site));
        // the page shows each answer a second after it comes
        AppRun.waitFor(1500);

        // The filter tabs show the server's counts: 12 in all, 8 good, 2 middling and 2 bad. The
        // first page holds 10 of them.
        assertEquals("全部评价(12)", text(page, R.id.comment_item_1));
        assertEquals("好评(8)", text(page, R.id.comment_item_2));
        assertEquals("中评(2)", text(page, R.id.comment_item_3));
        assertEquals("差评(2)", text(page, R.id.comment_item_4));
        RecyclerView comments = page.findViewById(R.id.commentRv);
        assertEquals(10, comments.getAdapter().getItemCount());
        assertEquals("一般般", text(row(page, R.id.commentRv, 0), R.id.tv_evaluation));

        // The list is scrolled to its last row before the push, so the gesture asks for the next
        // page. Page 2 brings the last 2 comments, and the toast says everything is loaded.
        comments.scrollToPosition(9);
        AppRun.waitFor(100);
        pushUp(page.findViewById(R.id.refresh_view));
        AppRun.waitFor(1500);
        assertEquals(2, TestServer.state().received.get("order/get_marks").get("page").getAsInt());
        assertEquals(12, comments.getAdapter().getItemCount());
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());

        // Choosing the bad filter starts again at page 1 with type BAD and replaces the list with
        // the 2 bad comments.
        page.findViewById(R.id.comment_item_4).performClick();
        AppRun.waitFor(1500);
        JsonObject sent = TestServer.state().received.get("order/get_marks");
        assertEquals("BAD", sent.get("type").getAsString());
        assertEquals(1, sent.get("page").getAsInt());
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals("车况不好，空调不凉", text(row(page, R.id.commentRv, 0), R.id.tv_evaluation));
    }

    @Test
    public void carListShowsEmptySitesGreysFullCarsAndSendsUnauthenticatedUsersToAuthentication() {
        String[] window = weekdays(2);
        // An order with status 1 for car type CT02 over the same window makes that car unavailable
        // at site S1001 while the list loads.
        JsonObject taken = new JsonObject();
        taken.addProperty("status", 1);
        taken.addProperty("car_type_id", "CT02");
        taken.add("site", new com.google.gson.JsonParser().parse("{\"siteid\": \"S1001\"}"));
        taken.addProperty("start_time", window[0]);
        taken.addProperty("end_time", window[1]);
        TestServer.state().orders.put("taken", taken);
        // Logs a user in; the first car then opens the authentication screen rather than login.
        BookingTest.loggedIn("13900000026", 0);
        CarTypesListActivity list = carList(window);
        TestServer.state().orders.remove("taken");

        // Car position 1, the booked type, shows the not-rentable label and does not respond to
        // taps.
        assertEquals(View.VISIBLE, car(list, 0, 1).findViewById(R.id.no_rent_tv).getVisibility());
        assertFalse(car(list, 0, 1).findViewById(R.id.car_info_rl).isClickable());
        ((RecyclerView) list.findViewById(R.id.siteRv)).scrollToPosition(1);
        AppRun.waitFor(100);
        View empty = row(list, R.id.siteRv, 1).findViewById(R.id.error_Page);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("该网点暂无可租车型", text(empty, R.id.page_error_content));
        car(list, 0, 0).findViewById(R.id.car_info_rl).performClick();
        assertEquals(UserAuthActivity.class.getName(), AppRun.nextStarted(list).getComponent().getClassName());

        // Picking another school and posting on "CHANGE_SCHOOL" reloads the list with that
        // school's name. That school has no sites, so the page-wide error view appears.
        new UserLocationUtil(list).selectSchool("北京师范大学", null);
        LiveDataBus.getInstance().getChannel("CHANGE_SCHOOL").post(true);
        AppRun.waitFor(500);
        assertEquals("北京师范大学", TestServer.state().received.get("cartype/school/get_list_app").get("school_name").getAsString());
        assertEquals("北京师范大学", text(list, R.id.take_address_value_tv));
        assertEquals(View.VISIBLE, list.findViewById(R.id.errorPage).getVisibility());
        assertEquals("该学校附近暂无可租网点", text(list.findViewById(R.id.errorPage), R.id.page_error_content));
    }
}
