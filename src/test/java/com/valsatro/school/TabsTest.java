/*
 * Robolectric tests of the main screen's service and mine tabs, each starting from AppHome.start()
 * against the TestServer. The helpers read a TextView's text, the class name of the next started
 * activity, or the WebViewConfigBean of a GeneralWebActivity start after checking its target. The
 * service test follows the help categories and their contents, fetches the help pages from the
 * server, and walks the customer-service call dialog. The mine tests compare the logged-in
 * summary, and the screen each menu entry opens, with the logged-out case, where every account
 * entry but settings leads to login.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvevik.sineo.library.bean.UserInfoResult;
import com.ixvevik.sineo.library.bean.WebViewConfigBean;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.setting.SettingActivity;
import com.valsatro.school.mvp.user.accountBalance.AccountBalanceActivity;
import com.valsatro.school.mvp.user.auth.UserAuthActivity;
import com.valsatro.school.mvp.user.coupon.CouponActivity;
import com.valsatro.school.mvp.user.feedback.FeedBackActivity;
import com.valsatro.school.mvp.user.info.UserInfoActivity;
import com.valsatro.school.mvp.user.message.MessageManageActivity;
import com.valsatro.school.mvp.user.mywalllet.MyWalletActivity;
import com.valsatro.school.mvp.user.wookongcoin.WookongCoinActivity;
import com.valsatro.school.mvp.web.GeneralWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The service and mine tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Built again by setUp for every test, so no screen state carries over between tests.
     */
    private SchoolActivity school;

    @Before
    public void setUp() {
        // Called for its side effect: it starts the server once per JVM and sets the system
        // properties that point the app at it, so it must run before the main screen starts.
        TestServer.url();
        school = AppHome.start().get();
    }

    private String text(int id) {
        return ((TextView) school.findViewById(id)).getText().toString();
    }

    private String started() {
        // Returns only the class name, so tests compare it with Class.getName().
        return AppRun.nextStarted(school).getComponent().getClassName();
    }

    private WebViewConfigBean page() {
        Intent web = AppRun.nextStarted(school);
        // The target is checked before the cast, so a wrong screen fails as an assertion and not
        // as a ClassCastException.
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        return (WebViewConfigBean) web.getSerializableExtra("featureItem");
    }

    @Test
    public void serviceTabShowsTheHelpOfEachCategoryOpensItsPagesAndCallsService() {
        school.findViewById(R.id.main_bottom_button_service).performClick();
        // Gives the tab's requests time to come back before the lists are read.
        AppRun.waitFor(300);
        assertTrue(school.findViewById(R.id.main_service_choose_title_recycler).isShown());
        RecyclerView categories = school.findViewById(R.id.main_service_choose_title_recycler);
        RecyclerView contents = school.findViewById(R.id.main_service_choose_content_recycler);
        assertEquals("租车流程,费用说明,证件要求", AppHome.rows(categories));
        assertEquals("如何预订车辆,如何取车还车", AppHome.rows(contents));
        // On open, the contents are requested for the first category, with help_category_id 1.
        assertEquals(1, TestServer.state().received.get("worksheet/help/content/get_list_app").get("help_category_id").getAsInt());

        // Tapping the second category asks again with id 2 and replaces the contents list with
        // that category's one row.
        AppHome.tapRow(categories, "费用说明");
        AppRun.waitFor(300);
        assertEquals(2, TestServer.state().received.get("worksheet/help/content/get_list_app").get("help_category_id").getAsInt());
        assertEquals("押金如何退还", AppHome.rows(contents));
        AppHome.tapRow(contents, "押金如何退还");
        WebViewConfigBean help = page();
        assertEquals("押金如何退还", help.getTitle());
        // The page URL is built on the server URL, so it follows whatever port the server got.
        assertEquals(TestServer.url() + "h5/help.html?id=21", help.getUrl());
        // Fetches the page over HTTP to check that the server serves what the web view would load.
        assertTrue(TestServer.page(help.getUrl()).contains("<h1>押金如何退还</h1>\n<p>还车后押金原路退回。</p>"));

        school.findViewById(R.id.card_view_main_service_title_guide).performClick();
        String guide = page().getUrl();
        assertEquals(TestServer.url() + "h5#/campus/zhima_deposit_guide", guide);
        assertTrue(TestServer.page(guide).contains("<title>校园租车</title>"));
        // Feedback needs a logged-in user, and this test never logs in, so the tap opens the login
        // screen instead.
        school.findViewById(R.id.btn_sc_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), started());

        // The permission is granted before the tap, since the test expects the call to start right
        // after the dialog is confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        school.findViewById(R.id.btn_sc_cust_service).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("拨打客服电话：400-0000-000", ((TextView) call.findViewById(R.id.tv_content)).getText().toString());
        call.findViewById(R.id.btn_positive).performClick();
        // The call intent is started after the dialog's click, so a short wait lets it run.
        AppRun.waitFor(100);
        Intent dial = AppRun.nextStarted(school);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());
    }

    @Test
    public void mineTabLoggedInShowsTheUsersSummaryAndOpensEachMenuEntry() {
        // The record is put on the server under its id, so the login below finds it; balance 120.5
        // is expected to show as 120, and role V2 as level 2.
        JsonObject user = new JsonParser().parse("{\"id\":\"20001\",\"uid\":\"13900000008\",\"name\":\"张三\","
                + "\"rolename\":\"V2\",\"balance\":120.5,\"wkcoin\":30,\"auth\":{\"status_code\":1},"
                + "\"coupons\":[{\"id\":1,\"used\":0,\"expdate\":\"2099-12-31 23:59:59\",\"groupid\":\"RENT\"}]}").getAsJsonObject();
        TestServer.state().users.put("20001", user);
        school.findViewById(R.id.main_bottom_button_mine).performClick();
        school.findViewById(R.id.btn_mine_login).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        // Logs in with the record's uid as the phone; the tab then loads the detail for user
        // 20001.
        AppRun.login("13900000008");
        AppRun.waitFor(500);

        assertEquals("20001", TestServer.state().received.get("user/get_detail").get("user_id").getAsString());
        assertEquals(View.GONE, school.findViewById(R.id.btn_mine_login).getVisibility());
        assertEquals(View.VISIBLE, school.findViewById(R.id.cl_mine_logged).getVisibility());
        assertEquals("张三", text(R.id.tv_mine_name));
        // The middle four digits of the phone are masked.
        assertEquals("139****0008", text(R.id.tv_mine_user_phone));
        assertEquals("2", text(R.id.tv_mine_vip_level));
        assertEquals("120", text(R.id.tv_mine_balance_num));
        assertEquals("30", text(R.id.tv_mine_coin_num));
        // The one coupon is unused and not yet expired, which gives a count of 1.
        assertEquals("1", text(R.id.tv_mine_coupon_num));

        // entries and screens are parallel arrays: a tap on entries[i] must start screens[i], so
        // both must keep the same order and length.
        int[] entries = {R.id.iv_mine_head_photo, R.id.rl_mine_balance_layout, R.id.cl_mine_coin_layout,
                R.id.cl_mine_coupon_layout, R.id.ll_mine_wallet_layout, R.id.ll_mine_auth, R.id.ll_mine_feedback,
                R.id.ll_mine_setting, R.id.iv_mine_msg};
        Class<?>[] screens = {UserInfoActivity.class, AccountBalanceActivity.class, WookongCoinActivity.class,
                CouponActivity.class, MyWalletActivity.class, UserAuthActivity.class, FeedBackActivity.class,
                SettingActivity.class, MessageManageActivity.class};
        for (int i = 0; i < entries.length; i++) {
            school.findViewById(entries[i]).performClick();
            Intent next = AppRun.nextStarted(school);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the wallet gets the loaded user detail as an extra, checked here by its uid.
            if (screens[i] == MyWalletActivity.class) {
                assertEquals("13900000008", ((UserInfoResult) next.getSerializableExtra("USER_DETAIL")).getUid());
            }
        }
        AppRun.waitFor(300);
        // The last user/get_detail request after the taps is still for the same user id.
        assertEquals("20001", TestServer.state().received.get("user/get_detail").get("user_id").getAsString());
    }

    @Test
    public void mineTabLoggedOutSendsEachAccountEntryToLogin() {
        school.findViewById(R.id.main_bottom_button_mine).performClick();
        AppRun.waitFor(300);
        // refresh_layout being shown confirms that the mine tab is the visible page.
        assertTrue(school.findViewById(R.id.refresh_layout).isShown());
        assertEquals(View.VISIBLE, school.findViewById(R.id.btn_mine_login).getVisibility());
        assertEquals(View.GONE, school.findViewById(R.id.cl_mine_logged).getVisibility());
        // Logged out, the balance and coupon count show 0 rather than staying empty.
        assertEquals("0", text(R.id.tv_mine_balance_num));
        assertEquals("0", text(R.id.tv_mine_coupon_num));

        school.findViewById(R.id.btn_mine_login).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        int[] entries = {R.id.iv_mine_msg, R.id.iv_mine_head_photo, R.id.rl_mine_balance_layout, R.id.cl_mine_coin_layout,
                R.id.cl_mine_coupon_layout, R.id.ll_mine_wallet_layout, R.id.ll_mine_auth, R.id.ll_mine_feedback};
        // Each account entry is checked on its own; an entry that started nothing fails in
        // started().
        for (int entry : entries) {
            school.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(), started());
        }
        // Settings is the one entry that opens without login.
        school.findViewById(R.id.ll_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started());
    }
}
