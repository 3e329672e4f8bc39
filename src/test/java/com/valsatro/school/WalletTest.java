/*
 * Tests the wallet screens (balance and records, recharge and payment result, coupons and
 * redemption, coins and points) under Robolectric against the server state held by TestServer.
 * setUp gives each test a new phone number, signs it in, and prunes the server's received map, so
 * checks on which paths were requested see only this test's calls. Screens are either reached from
 * the mine tab through fromMineTab or built directly. Every screen built through open is torn down
 * after the test. Tests seed fields on the user's JSON record, then compare the screens and the
 * last body the server received on each path.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.orderlist.pay.PayLoadActivity;
import com.valsatro.school.mvp.user.accountBalance.AccountBalanceActivity;
import com.valsatro.school.mvp.user.coupon.CouponActivity;
import com.valsatro.school.mvp.user.intergral.MyIntergralActivity;
import com.valsatro.school.mvp.user.mywalllet.MyWalletActivity;
import com.valsatro.school.mvp.user.recharge.PayResultActivity;
import com.valsatro.school.mvp.user.recharge.RechargeActivity;
import com.valsatro.school.mvp.user.wookongcoin.WookongCoinActivity;
import com.valsatro.stubserver.Payments;
import com.unionpay.UPPayAssistEx;
import com.ixvevik.sineo.library.bean.CouponBean;
import com.valsatro.stubserver.ServerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet, reached from the mine tab of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The state from TestServer.state(), which ProfileTest uses too. setUp prunes it rather than
     * replacing it.
     */
    ServerState server;
    /** A phone of its own for each test, so each starts with an empty wallet. */
    String phone;
    /**
     * Controllers of every screen built through open, destroyed in tearDown.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The signed-in user's server record; changes the screens cause are read back from here.
     */
    JsonObject user;

    @Before
    public void setUp() {
        TestServer.url();
        server = TestServer.state();
        // The number grows with the server's user count: with 3 users already stored it is
        // 13800138003, and with 5 it is 13800138005.
        phone = "1380013" + (8000 + server.users.size());
        user = signIn(phone);
        // Prunes while holding the state object's monitor, the same lock as any other code that
        // synchronizes on it.
        synchronized (server) {
            server.received.keySet().removeIf(path -> path.startsWith("account/") || path.equals("pay/query"));
        }
    }

    /** Logs the phone's user in through the login screen; the user's record on the stand-in server. */
    static JsonObject signIn(String phone) {
        // a new user is sent on to the authentication screen, which these tests leave unopened
        AppRun.nextStartedNow(AppRun.login(phone));
        // Finds the record whose uid equals the phone, and throws AssertionError if the login
        // created none.
        for (JsonObject user : TestServer.state().users.values()) {
            if (phone.equals(user.get("uid").getAsString())) {
                return user;
            }
        }
        throw new AssertionError("no user " + phone);
    }

    /** The main screen that fromMineTab opened last. */
    private SchoolActivity school;

    /** From the app's start to the mine tab, then a tap on one of its rows: the screen it opens. */
    Intent fromMineTab(int row) {
        // Kept in school so the coupon test can later pause and resume this main screen.
        school = AppRun.home();
        school.findViewById(R.id.main_bottom_button_mine).performClick();
        // 300 ms lets the mine tab show before its row is tapped. The intent the tap starts is
        // returned, not opened.
        AppRun.waitFor(300);
        school.findViewById(row).performClick();
        return AppRun.nextStarted(school);
    }

    /** Starts the screen the intent names, as the system would; it is destroyed after the test. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the intent targets a screen other than the requested type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through creation, start and resume before it is recorded for
        // tearDown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The screens the test opened go, so that none of them hears the next test's events. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            // Each screen goes through pause, stop and destroy in that order, undoing setup.
            screen.pause().stop().destroy();
        }
    }

    /** The view with the id in the list row at the position, laid out as the user sees it. */
    static TextView row(RecyclerView list, int position, int id) {
        // Scrolling, then measuring and laying out at exactly 720 by 1280, makes the list bind the
        // holder for the position. Without layout the lookup gives null, and assertNotNull fails
        // naming the row.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView.findViewById(id);
    }

    /** A finger drag on the view: up (negative dy) pushes to load more, down pulls to refresh. */
    static void drag(View view, int dy) {
        // All events share down time t. Ten moves follow the down event, 10 ms apart, each a tenth
        // further: with dy -400 they sit 40, 80 … 400 pixels above the centre. The up event at t +
        // 120 ends at the full dy.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static JsonObject record(String json) {
        // Gson's JsonParser reads leniently, which accepts the unquoted keys and single quotes
        // used in these test records.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    static String toast() {
        // The text of the latest toast from Robolectric's ShadowToast, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The balance and its records, newest first, ten a page; pushing up at the end loads the rest. */
    @Test
    public void balanceAndRecordsFromTheMineTab() {
        // Seeds 12 records. Record i is dated 2020-05-(10+i), worth i*10, and its type cycles 1 to
        // 6. So i = 12 is 2020-05-22, 120, type 6, and i = 7 is type 1.
        user.addProperty("balance", 120);
        JsonArray records = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            records.add(record("{time: '2020-05-" + (10 + i) + " 10:00:00', amount: " + i * 10 + ", type: " + ((i - 1) % 6 + 1) + "}"));
        }
        user.add("account_records", records);

        AccountBalanceActivity balance = open(AccountBalanceActivity.class, fromMineTab(R.id.rl_mine_balance_layout));
        AppRun.waitFor(1000);
        RecyclerView list = balance.findViewById(R.id.recyclerview_account_detail);
        // Eleven items: the balance header at 0 and the first page of ten records, newest first.
        // Row 1 is record 12 (¥120, 2020-05-22) and row 2 is record 11.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("120", row(list, 0, R.id.all_amount).getText().toString());
        assertEquals("0", row(list, 0, R.id.frozen_amount).getText().toString());
        assertEquals("120", row(list, 0, R.id.available_amount).getText().toString());
        assertEquals("解冻", row(list, 1, R.id.type).getText().toString());
        assertEquals("¥120", row(list, 1, R.id.count).getText().toString());
        assertEquals("2020-05-22", row(list, 1, R.id.time).getText().toString());
        assertEquals("冻结", row(list, 2, R.id.type).getText().toString());
        // The first request asks for page 1, ten a page, for the phone's uid.
        JsonObject asked = server.received.get("account/get_records");
        assertEquals(phone, asked.get("uid").getAsString());
        assertEquals(1, asked.get("page").getAsInt());
        assertEquals(10, asked.get("page_size").getAsInt());

        // Scrolls to the last row first, so the upward drag happens at the list's end and loads
        // the next page.
        row(list, 10, R.id.type);
        drag(balance.findViewById(R.id.refresh_layout), -400);
        AppRun.waitFor(1000);
        assertEquals(2, server.received.get("account/get_records").get("page").getAsInt());
        // After page 2 the adapter holds 14 items, and position 12 is the oldest record, i = 1,
        // worth ¥10.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("¥10", row(list, 12, R.id.count).getText().toString());

        // a pull whose balance request fails ends its spinner, so the next pull is sent
        View refresh = balance.findViewById(R.id.refresh_layout);
        // Back to the top so the downward drag is a refresh.
        row(list, 0, R.id.all_amount);
        // whileDown runs the first pull while requests fail. The second pull, after it, must reach
        // account/get_amount.
        TestServer.whileDown(() -> {
            drag(refresh, 400);
            AppRun.waitFor(500);
            return null;
        });
        drag(refresh, 400);
        AppRun.waitFor(500);
        assertTrue(TestServer.state().received.containsKey("account/get_amount"));
    }

    /** Recharge by UnionPay; its stand-in leaves the trade unpaid, so the result screen shows failure. */
    @Test
    public void rechargeFromTheBalanceEndsUnpaid() {
        // With no records seeded, the balance screen shows its empty view and text.
        AccountBalanceActivity balance = open(AccountBalanceActivity.class, fromMineTab(R.id.rl_mine_balance_layout));
        AppRun.waitFor(800);
        assertEquals(View.VISIBLE, balance.findViewById(R.id.no_data_view).getVisibility());
        assertEquals("您还没有账户明细哦", text(balance, R.id.textview_no_data));
        balance.findViewById(R.id.recharge).performClick();
        RechargeActivity recharge = open(RechargeActivity.class, AppRun.nextStarted(balance));
        RecyclerView methods = recharge.findViewById(R.id.payMethodRv);
        // Five payment methods. Position 2 is the one used here, checked by its label.
        assertEquals(5, methods.getAdapter().getItemCount());
        assertEquals("银联支付", row(methods, 2, R.id.methodName).getText().toString());

        type(recharge, R.id.edInputMoney, "50");
        methods.findViewHolderForAdapterPosition(2).itemView.performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        PayLoadActivity pay = open(PayLoadActivity.class, AppRun.nextStarted(recharge));
        JsonObject sent = server.received.get("account/recharge");
        // The 50 typed is sent as 5000, a hundred times the entered figure, with pay_method 0 and
        // type RECHARGE.
        assertEquals(5000, sent.get("amount").getAsInt());
        assertEquals(0, sent.get("pay_method").getAsInt());
        assertEquals("RECHARGE", sent.get("type").getAsString());
        Intent unionPay = AppRun.nextStarted(pay);
        assertEquals(UPPayAssistEx.ACTION_PAY, unionPay.getAction());
        // Hands the payment result back to the loading screen. The recharge screen then starts the
        // result screen and finishes.
        shadowOf(pay).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));

        PayResultActivity result = open(PayResultActivity.class, AppRun.nextStarted(recharge));
        assertTrue(recharge.isFinishing());
        // The payment query sends the tn extra of the payment intent as out_trade_no.
        assertEquals(unionPay.getStringExtra("tn"), server.received.get("pay/query").get("out_trade_no").getAsString());
        // 2200 ms gives the result screen time to query before its views are compared. The balance
        // stays 0 because the trade was never marked paid.
        AppRun.waitFor(2200);
        assertEquals(View.VISIBLE, result.findViewById(R.id.mFailed).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.mSuccess).getVisibility());
        assertEquals(0, user.get("balance").getAsInt());
        result.findViewById(R.id.positiveFail).performClick();
        assertTrue(result.isFinishing());
    }

    /** A recharge the payment service reports paid shows success with the amount, and the balance grows. */
    @Test
    public void paidRechargeShowsSuccessAndCreditsTheBalance() {
        RechargeActivity recharge = open(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        // Without an amount, the button only shows a toast.
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.edInputMoney, "30");
        RecyclerView methods = recharge.findViewById(R.id.payMethodRv);
        // With an amount but the default method, the click stops at a toast about installing
        // WeChatApp, and nothing is sent to account/recharge.
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请先安装微信", toast());
        assertTrue(!server.received.containsKey("account/recharge"));

        // Lays the list out so position 2 has a holder to click.
        row(methods, 2, R.id.methodName);
        methods.findViewHolderForAdapterPosition(2).itemView.performClick();
        recharge.findViewById(R.id.btn_recharge).performClick();
        PayLoadActivity pay = open(PayLoadActivity.class, AppRun.nextStarted(recharge));
        Intent unionPay = AppRun.nextStarted(pay);
        // Marks the trade named by tn as paid before the result arrives, so the later query finds
        // it paid.
        Payments.markPaid(server, unionPay.getStringExtra("tn"));
        shadowOf(pay).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        PayResultActivity result = open(PayResultActivity.class, AppRun.nextStarted(recharge));
        AppRun.waitFor(2200);
        assertEquals(View.VISIBLE, result.findViewById(R.id.mSuccess).getVisibility());
        assertEquals("30", text(result, R.id.payAmountTv));
        // The balance grows by 30, and the newest record has type 3.
        assertEquals(30, user.get("balance").getAsInt());
        assertEquals(3, user.getAsJsonArray("account_records").get(0).getAsJsonObject().get("type").getAsInt());
        result.findViewById(R.id.positiveSucc).performClick();
        // The success button starts the main screen.
        assertEquals(SchoolActivity.class.getName(), AppRun.nextStarted(result).getComponent().getClassName());
    }

    /** The three tabs with their counts; a redeemed code puts its coupon in the unused tab. */
    @Test
    public void couponsFromTheMineTabAndRedeemingACode() {
        // Two seeded coupons: one used, and one unused but expiring on 2020-02-01. This gives
        // counts of 0 unused, 1 used and 1 overdue.
        user.add("coupons", new JsonParser().parse("[{id: '1', groupid: 'AMOUNT', category: 'ZUCHE', name: '租车券',"
                + " description: '', amount: 10, couponcode: 'OLD00001', start_date: '2020-01-01 00:00:00',"
                + " expdate: '2099-01-01 00:00:00', used: 1}, {id: '2', groupid: 'AMOUNT', category: 'ZUCHE', name: '租车券',"
                + " description: '', amount: 15, couponcode: 'OLD00002', start_date: '2020-01-01 00:00:00',"
                + " expdate: '2020-02-01 00:00:00', used: 0}]"));
        CouponActivity coupons = open(CouponActivity.class, fromMineTab(R.id.cl_mine_coupon_layout));
        AppRun.waitFor(800);
        assertEquals("未使用(0)", text(coupons, R.id.unusedCoupon));
        assertEquals("已使用(1)", text(coupons, R.id.usedCoupon));
        assertEquals("已过期(1)", text(coupons, R.id.overdueCoupon));
        View unused = couponTab(coupons, 0);
        assertEquals(View.VISIBLE, unused.findViewById(R.id.couponEmpty).getVisibility());
        JsonObject asked = server.received.get("account/coupon/get_coupons");
        // The coupon request asks for the AMOUNT and EXPERIENCE types.
        assertEquals("[\"AMOUNT\",\"EXPERIENCE\"]", asked.get("types").toString());

        ((EditText) unused.findViewById(R.id.edAddCoupons)).setText("WKZC2020");
        // An 8-character code of letters and digits passes the app's check and is sent to
        // account/coupon/active. The unused tab then lists a ¥20 coupon.
        unused.findViewById(R.id.btnAddCoupons).performClick();
        AppRun.waitFor(800);
        assertEquals("WKZC2020", server.received.get("account/coupon/active").get("couponcode").getAsString());
        assertEquals("兑换成功，优惠券已放入您的账户", toast());
        assertEquals("未使用(1)", text(coupons, R.id.unusedCoupon));
        RecyclerView list = unused.findViewById(R.id.recyclerView);
        assertEquals("¥20", row(list, 0, R.id.couponAmount).getText().toString());
        assertEquals("租车券租车满100元可用", row(list, 0, R.id.couponDesc).getText().toString());
        // back on the mine tab, the user info is asked again and the coupon counts
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(school);
        // Pausing and then resuming the main screen makes it ask for user info again. The wait
        // ends when its coupon count reads 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(school);
        AppRun.until(() -> "1".equals(text(school, R.id.tv_mine_coupon_num)));
        assertEquals("1", text(school, R.id.tv_mine_coupon_num));

        // Tapping the used header moves the pager to page 1, whose first row is the used ¥10
        // coupon.
        coupons.findViewById(R.id.usedCoupon).performClick();
        assertEquals(1, ((ViewPager) coupons.findViewById(R.id.couponsViewPager)).getCurrentItem());
        assertEquals("¥10", row(couponTab(coupons, 1).findViewById(R.id.recyclerView), 0, R.id.couponAmount).getText().toString());
    }

    /** A coupon redeemed today is offered at once when booking a car. */
    @Test
    public void aCouponRedeemedTodayIsOfferedAtBooking() {
        user.add("auth", record("{status_code: 1}")); // verified, so the car detail books
        // Redeems a 10-character code, then checks the usable count on the booking screen from
        // BookingTest.booking().
        View unused = couponTab(open(CouponActivity.class, fromMineTab(R.id.cl_mine_coupon_layout)), 0);
        ((EditText) unused.findViewById(R.id.edAddCoupons)).setText("WKTY2020AB");
        unused.findViewById(R.id.btnAddCoupons).performClick();
        assertEquals("兑换成功，优惠券已放入您的账户", AppRun.toast("兑换成功，优惠券已放入您的账户"));
        assertEquals("(1张可用)", text(BookingTest.booking(), R.id.mCountCoupon));
    }

    /** The booking's coupon picker returns the tapped coupon, or none when the chosen one is tapped again. */
    @Test
    public void choosingACouponForABookingAnswersWithResult153() {
        // Runs twice on a fresh picker each time, tapping 1001 and then 1002, with 1002
        // preselected through defSelectedCoupon.
        for (String tapped : new String[] {"1001", "1002"}) {
            ArrayList<CouponBean> usable = new ArrayList<>();
            for (String id : new String[] {"1001", "1002"}) {
                CouponBean coupon = new CouponBean();
                coupon.setId(id);
                coupon.setName("租车券");
                coupon.setAmount(id.equals("1001") ? 20 : 50);
                usable.add(coupon);
            }
            // BUNDLE_EXTRA_KEY "Book" opens the picker form: its own title, no radio group and no
            // redeem row, with coupons taken from CouponsList rather than the server.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                    .putExtra("BUNDLE_EXTRA_KEY", "Book").putExtra("CouponsList", usable)
                    .putExtra("defSelectedCoupon", new ArrayList<>(Arrays.asList("1002")));
            CouponActivity choose = open(CouponActivity.class, intent);
            assertEquals("使用优惠券", choose.getMainTitle().getText().toString());
            assertEquals(View.GONE, choose.findViewById(R.id.radioGroup).getVisibility());
            RecyclerView list = couponTab(choose, 0).findViewById(R.id.recyclerView);
            assertEquals(View.GONE, couponTab(choose, 0).findViewById(R.id.addCouponLayout).getVisibility());
            assertEquals("¥50", row(list, 1, R.id.couponAmount).getText().toString());
            row(list, tapped.equals("1001") ? 0 : 1, R.id.couponAmount);
            list.findViewHolderForAdapterPosition(tapped.equals("1001") ? 0 : 1).itemView.performClick();

            // A tap finishes the screen with result code 153. Tapping 1001 returns it in
            // selectedCoupon; tapping the preselected 1002 returns an empty list.
            assertTrue(choose.isFinishing());
            assertEquals(153, shadowOf(choose).getResultCode());
            ArrayList<?> chosen = (ArrayList<?>) shadowOf(choose).getResultIntent().getSerializableExtra("selectedCoupon");
            assertEquals(tapped.equals("1001") ? 1 : 0, chosen.size());
        }
        // Neither picker asked the server for coupons.
        assertTrue(!server.received.containsKey("account/coupon/get_coupons"));
    }

    /** The code checks of the app (empty, not 8 or 10 letters and digits) and of the server (unknown, used). */
    @Test
    public void redeemingRejectsBadUnknownAndUsedCodes() {
        // A second user holds a coupon whose code is WKTY2020AB, so that code exists on the server
        // but is not this user's.
        JsonObject other = new JsonObject();
        other.addProperty("id", "other");
        other.add("coupons", new JsonParser().parse("[{id: '7', groupid: 'EXPERIENCE', couponcode: 'WKTY2020AB',"
                + " expdate: '2099-01-01 00:00:00', used: 0}]"));
        server.users.put("other", other);
        CouponActivity coupons = open(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class));
        AppRun.waitFor(500);
        View unused = couponTab(coupons, 0);
        // Each case pairs a code with its expected toast. The empty code, the one with a hyphen
        // and the six-character one fail in the app. The unknown 8-character code and the other
        // user's 10-character code are rejected by the server.
        String[][] cases = {{"", "未输入兑换码"}, {"AB12-CD34", "兑换码错误"}, {"ABC123", "兑换码错误"},
                {"ZZZZ9999", "兑换码不存在"}, {"WKTY2020AB", "兑换码已被使用"}};
        for (String[] c : cases) {
            ((EditText) unused.findViewById(R.id.edAddCoupons)).setText(c[0]);
            unused.findViewById(R.id.btnAddCoupons).performClick();
            AppRun.waitFor(500);
            // The code is the assertion message, naming the failing case.
            assertEquals(c[0], c[1], toast());
        }
        // received keeps only the last body per path, so it holds the final case's code. Nothing
        // was added to the unused tab.
        assertEquals("WKTY2020AB", server.received.get("account/coupon/active").get("couponcode").getAsString());
        assertEquals("未使用(0)", text(coupons, R.id.unusedCoupon));
        // Removes the extra user so later tests do not find it in the shared users map.
        server.users.remove("other");
    }

    /** The coin total and records, newest first, each labelled by its type. */
    @Test
    public void wukongCoinsFromTheMineTab() {
        // Seeds three coin records. They are listed in reverse of their stored order: row 1 is the
        // 2020-06-02 type 1 record of 5, row 2 the 2020-06-01 type 2 record of 10, and row 3 the
        // one with an empty time.
        user.addProperty("wkcoin", 30);
        user.add("wkcoin_records", new JsonParser().parse("[{time: '', amount: 1, type: 2}, {time: '2020-06-01 08:00:00', amount: 10, type: 2},"
                + " {time: '2020-06-02 09:00:00', amount: 5, type: 1}]"));
        WookongCoinActivity coins = open(WookongCoinActivity.class, fromMineTab(R.id.cl_mine_coin_layout));
        AppRun.waitFor(800);
        RecyclerView list = coins.findViewById(R.id.recyclerview_wookongcoin);
        assertEquals("¥30", row(list, 0, R.id.all).getText().toString());
        // Opened from the mine tab, the header hides its transfer view.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transfer).getVisibility());
        assertEquals("支出¥5悟空币", row(list, 1, R.id.type).getText().toString());
        assertEquals("2020-06-02", row(list, 1, R.id.time).getText().toString());
        assertEquals("收入¥10悟空币", row(list, 2, R.id.type).getText().toString());
        // a record without a time is listed with a blank time
        assertEquals("", row(list, 3, R.id.time).getText().toString());
        JsonObject asked = server.received.get("account/wkcoin/get_records");
        assertEquals(1, asked.get("page").getAsInt());
        // Coin records are requested 20 a page, not 10 as for the balance.
        assertEquals(20, asked.get("page_size").getAsInt());
    }

    /** The wallet shows the account from the user's detail; its points row opens the points total and records. */
    @Test
    public void pointsFromTheWallet() {
        user.addProperty("jf", 80);
        user.add("jf_records", new JsonParser().parse("[{time: '2020-06-01 08:00:00', point: 50, status_name: '注册赠送'},"
                + " {time: '2020-06-03 09:00:00', point: 30, status_name: '租车奖励'}]"));
        // The wallet drops the fraction: a balance of 66.5 shows as 66.
        user.addProperty("balance", 66.5);
        MyWalletActivity wallet = open(MyWalletActivity.class, fromMineTab(R.id.ll_mine_wallet_layout));
        AppRun.waitFor(500);
        assertEquals("66", text(wallet, R.id.tv_wallet_balance));
        assertEquals("80", text(wallet, R.id.tv_wallet_points));
        wallet.findViewById(R.id.ll_wallet_points).performClick();
        MyIntergralActivity points = open(MyIntergralActivity.class, AppRun.nextStarted(wallet));
        AppRun.waitFor(800);
        RecyclerView list = points.findViewById(R.id.recyclerview_integral);
        // Points rows follow the header newest first: the 2020-06-03 record comes before the
        // 2020-06-01 one.
        assertEquals("80", row(list, 0, R.id.all).getText().toString());
        assertEquals("租车奖励", row(list, 1, R.id.type).getText().toString());
        assertEquals("30", row(list, 1, R.id.count).getText().toString());
        assertEquals("注册赠送", row(list, 2, R.id.type).getText().toString());
        assertEquals(phone, server.received.get("account/jf/get_records").get("uid").getAsString());
    }

    /** Coin and points screens without records show their empty view; an expired session is reported on the balance. */
    @Test
    public void recordScreensShowEmptyStateAndExpiredLogin() {
        Bundle transfer = new Bundle();
        // Opens the coin screen with WKCOIN_TRANSFER set to 1 in its extras.
        transfer.putInt("WKCOIN_TRANSFER", 1);
        WookongCoinActivity coins = open(WookongCoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WookongCoinActivity.class).putExtras(transfer));
        MyIntergralActivity points = open(MyIntergralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyIntergralActivity.class));
        AppRun.waitFor(800);
        assertEquals(View.VISIBLE, coins.findViewById(R.id.my_integral_no_data).getVisibility());
        assertEquals(View.VISIBLE, points.findViewById(R.id.my_integral_no_data).getVisibility());

        // Removing every token mapped to the user's id ends the session on the server side.
        server.tokens.values().removeIf(id -> id.equals(user.get("id").getAsString()));
        Intent balance = fromMineTab(R.id.rl_mine_balance_layout);
        // Clears earlier toasts so the check sees only what the balance screen shows. That screen
        // then requests no records.
        ShadowToast.reset();
        open(AccountBalanceActivity.class, balance);
        assertEquals("登录过期，请重新登录", AppRun.toast("登录过期，请重新登录"));
        assertTrue(!server.received.containsKey("account/get_records"));
    }

    static View couponTab(CouponActivity activity, int index) {
        // Takes the fragment at the index from the pager's FragmentPagerAdapter and returns its
        // view. getView gives null while a fragment has no view.
        ViewPager pager = activity.findViewById(R.id.couponsViewPager);
        Fragment page = (Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
