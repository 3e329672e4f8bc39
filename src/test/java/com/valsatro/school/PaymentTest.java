/*
 * Drives the payment flow on Robolectric against the stub server's state. Orders are written into
 * that state, and screens are opened from the intents the app itself starts. Assertions read the
 * views, the last request the server received for a path, and what the server changed. Each test
 * signs in the same user with an empty balance, builds an order whose bills list their pay
 * methods, and follows it through the cashier, the PayLoadActivity bridge, the WeChat entry
 * screen, the pay status and success screens, or the settlement task. Every opened screen is
 * destroyed after its test.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.bean.AcceptBillResult;
import com.ixvevik.sineo.library.bean.OrderDetailResult;
import com.ixvevik.sineo.library.bean.PayInfoBean;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity;
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity;
import com.valsatro.school.mvp.orderlist.pay.PayLoadActivity;
import com.valsatro.school.mvp.orderlist.pay.result.PayStatusActivity;
import com.valsatro.school.mvp.orderlist.pay.result.PaySuccessActivity;
import com.valsatro.school.mvp.orderlist.settlementforrenter.bill.SettleTask;
import com.valsatro.stubserver.Payments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Paying: the cashier, the payment bridge, the pay status and success screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The signed-in user's object taken from the server state's map, not a copy. Setting its
     * balance here changes what the server answers, and the amount the server deducts can be read
     * back from it.
     */
    private JsonObject user;
    /**
     * Holds every controller opened through open() until tearDown() destroys it, so no screen from
     * one test still reacts in the next.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        // Signs in and runs the app's pending work, so the token is stored before it is read
        // below.
        AppRun.login("13800000009");
        AppRun.drain();
        // The server maps the stored token to a user id and the id to the user object.
        user = TestServer.state().users.get(TestServer.state().tokens.get(new UserPrefs(RuntimeEnvironment.getApplication()).getToken()));
        // Every test starts with an empty balance and without trades seeded by an earlier test,
        // such as the WX5 trade of bridgeQueriesWeChatsAnswer. Tests that need money set the
        // balance themselves.
        user.addProperty("balance", 0);
        user.remove("pay_trades");
    }

    /** Closes this test's screens, so that none of them still listens on the bus in the next test. */
    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            // Each screen goes through pause, stop and destroy in that order, as leaving would.
            // Clearing the list afterwards keeps a destroyed controller from being closed twice.
            screen.pause().stop().destroy();
        }
        opened.clear();
    }


    /**
     * The result screen of this trade (PAY_RESULT with its number), waiting up to 5 s; screens that
     * pay screens left open by earlier tests start on each pay result are passed over.
     */
    private static Intent resultScreen(Class<? extends Activity> type, String tn) {
        // Runs at most 250 rounds, and only a round that finds no started intent waits 20 ms, so
        // the wait is at most 250 × 20 ms = 5 s. Intents of other types or other trade numbers are
        // taken off the queue and dropped.
        for (int i = 0; i < 250; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                AppRun.waitFor(20);
            } else if (type.getName().equals(next.getComponent().getClassName())
                    && tn.equals(payInfo(next, "PAY_RESULT").getPay_tn())) {
                return next;
            }
        }
        // Reached when 250 rounds pass without a match; the message names the screen type and the
        // trade number.
        throw new AssertionError("no " + type.getSimpleName() + " for " + tn);
    }

    /** Starts the screen the intent names, as the system would. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views exist and its
        // first requests are sent before the test touches it.
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private static String time(long fromNow) {
        // Formats the current time plus an offset in milliseconds in the pattern the orders use.
        // For example, time(180_000) is three minutes from now. Locale.CHINA fixes only the
        // locale; the time zone stays the JVM default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static JsonArray methods(int... ids) {
        JsonArray list = new JsonArray();
        for (int id : ids) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            // Gives each id the name the cashier shows: 6 WeChat, 7 Alipay, 0 UnionPay, 8 account
            // balance, and any other id a bank card.
            m.addProperty("name", id == 6 ? "微信支付" : id == 7 ? "支付宝支付" : id == 0 ? "银联支付" : id == 8 ? "账户余额支付" : "银行卡支付");
            // Only id 6 is marked checked, so WeChat is the server's default whenever it is
            // listed. methods(7, 8) has no checked entry at all.
            m.addProperty("check", id == 6 ? 1 : 0);
            list.add(m);
        }
        return list;
    }

    /** An order of the user waiting for its rent (the orders' fixture), its bills payable by the given methods. */
    private JsonObject order(String id, double rent, int... methods) {
        // Tests change the returned object after this call (a bill's status_code, the order's
        // status, a relet), and the app's next request sees those changes.
        JsonObject order = OrderFixtures.order(TestServer.state(), user.get("id").getAsString(), id, 1);
        order.addProperty("accept_time", time(0));
        // Every deposit bill gets the same methods list, so the rows shown don't depend on which
        // bill the cashier pays.
        for (com.google.gson.JsonElement bill : order.getAsJsonArray("deposit")) {
            bill.getAsJsonObject().add("pay_method_avai", methods(methods));
        }
        // Only the first bill takes the rent. Its amount is in yuan, and the pay request carries
        // it in cents, so 300 becomes 30000.
        order.getAsJsonArray("deposit").get(0).getAsJsonObject().addProperty("amount", rent);
        return order;
    }

    private static OrderDetailResult detail(JsonObject order) {
        // Gson builds a new bean from the JSON as it is now; later edits to the JSON don't reach
        // this bean.
        return new Gson().fromJson(order, OrderDetailResult.class);
    }

    /** The cashier as the app opens it (CashierDeskActivity.start), after its balance has arrived. */
    private static CashierDeskActivity cashier(String type, JsonObject order) {
        // A blank activity stands as the caller. start() only records the intent on its shadow,
        // and the test reads it back and opens it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CashierDeskActivity.Companion.start(from, type, detail(order));
        CashierDeskActivity cashier = open(CashierDeskActivity.class, shadowOf(from).getNextStartedActivity());
        // The amount text fills once the order is shown. drain() then lets the remaining work,
        // such as the balance request, finish before rows are read.
        until(() -> !text(cashier, R.id.payAmount).isEmpty());
        AppRun.drain();
        return cashier;
    }

    /** Runs the app until the condition holds, for at most 5 s. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // 100 checks 50 ms apart bound the wait to 5 s. The final assertTrue turns a timeout into
        // a failed test instead of a silent pass.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppRun.waitFor(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The cashier's pay method row at the position, laid out as the user sees it. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.payMethodRv);
        // Measuring the list at 720 × 1280 and laying it out binds its view holders. Without them,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Positions follow the order of the ids passed to methods(), so with methods(6, 7, 8)
        // position 2 is the balance row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.methodName)).getText().toString();
    }

    private static JsonObject received(String path) {
        return TestServer.state().received.get(path);
    }

    /**
     * PayInfoBean travels as a Serializable extra: under "PAY_INFO" towards the bridge and under
     * "PAY_RESULT" towards the result screens.
     */
    private static PayInfoBean payInfo(Intent intent, String key) {
        return (PayInfoBean) intent.getSerializableExtra(key);
    }

    @Test
    public void cashierPaysTheRentFromTheBalance() {
        // 500 covers the 300 rent, so the balance row can be chosen and the payment completes
        // without the bridge.
        user.addProperty("balance", 500);
        order("P1", 300, 6, 7, 8);
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ORDER_ID", "P1"));
        // The detail screen shows the confirm-pay label only after the order has loaded. Clicking
        // it starts the cashier, whose intent is opened next.
        until(() -> "确认支付".equals(text(detail, R.id.btn_orddtl_to_submit)));
        detail.findViewById(R.id.btn_orddtl_to_submit).performClick();
        CashierDeskActivity cashier = open(CashierDeskActivity.class, AppRun.nextStarted(detail));
        until(() -> !text(cashier, R.id.payAmount).isEmpty());

        assertEquals("预付租金", text(cashier, R.id.payProject));
        assertEquals("¥300", text(cashier, R.id.payAmount));
        // The deadline holds only hours and minutes, so only its shape is checked.
        assertTrue(text(cashier, R.id.payPrompt).matches("请于\\d\\d:\\d\\d前完成支付"));
        // The balance row's label includes the available amount, ¥500 here.
        assertEquals("账户余额支付 (¥500可用)", text(row(cashier, 2)));
        row(cashier, 2).performClick();
        cashier.findViewById(R.id.onPay).performClick();

        // Paying from the balance leads straight to the success screen, with pay type 3.
        Intent next = AppRun.nextStarted(cashier);
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, (int) payInfo(next, "PAY_RESULT").getPay_type());
        JsonObject sent = received("order/pay");
        assertEquals("P1", sent.get("orderid").getAsString());
        // The 300 yuan rent is sent as 30000 cents with method 8. The server then deducts it (500
        // − 300 = 200) and moves the order to status 3.
        assertEquals(30000, sent.get("amount").getAsInt());
        assertEquals(8, sent.get("pay_method").getAsInt());
        assertEquals(200, user.get("balance").getAsInt());
        assertEquals(3, TestServer.state().orders.get("P1").get("status").getAsInt());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void cashierReportsWhatStopsAPayment() {
        user.addProperty("balance", 100);
        JsonObject order = order("P2", 300, 6, 7, 8);
        // Clears any earlier pay request, so the assertNull below sees only this test's requests.
        TestServer.state().received.remove("order/pay");
        CashierDeskActivity cashier = cashier("RENT", order);

        // the balance is short: its row can't be chosen, so WeChat (checked by the server) stays
        assertEquals("账户余额支付 (¥100可用)", text(row(cashier, 2)));
        row(cashier, 2).performClick();
        cashier.findViewById(R.id.onPay).performClick();
        // Gives the click time to raise its toast before the toast is read.
        AppRun.waitFor(100);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Nothing reached order/pay: the WeChat attempt stopped at the install check.
        assertNull(received("order/pay"));

        // the server refuses a bill that is paid already
        user.addProperty("balance", 1000);
        // A fresh cashier reads the raised balance. The earlier one stays open until tearDown.
        cashier = cashier("RENT", order);
        // The bill changes only after this cashier has shown it, so the app still offers payment
        // while the server answers that nothing is due.
        order.getAsJsonArray("deposit").get(0).getAsJsonObject().addProperty("status_code", 0);
        row(cashier, 2).performClick();
        cashier.findViewById(R.id.onPay).performClick();
        until(() -> "该订单无需支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该订单无需支付", ShadowToast.getTextOfLatestToast());
        // The request did go out with method 8, yet no screen started and the balance stays at
        // 1000.
        assertEquals(8, received("order/pay").get("pay_method").getAsInt());
        assertNull(AppRun.nextStartedNow(cashier));
        assertEquals(1000, user.get("balance").getAsInt());

        // leaving asks first; "去意已决" opens the order's detail
        cashier.onBackPressed();
        // A back press doesn't leave at once; it shows a dialog asking whether to leave unpaid.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        java.util.ArrayList<View> message = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(message, "您还未支付哦，确定要离开吗？", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        // Confirming opens the order's detail with FLAG_ACTIVITY_CLEAR_TOP and finishes the
        // cashier.
        clickText(dialog.getWindow().getDecorView(), "去意已决");
        Intent detail = AppRun.nextStarted(cashier);
        assertEquals("com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity", detail.getComponent().getClassName());
        assertEquals("P2", detail.getStringExtra("ORDER_ID"));
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(cashier.isFinishing());
    }

    private static void clickText(View root, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Fails with the label as its message when no view shows it; otherwise the first match is
        // clicked.
        assertFalse(label, found.isEmpty());
        found.get(0).performClick();
    }

    @Test
    public void cashierShowsEachPayTypeAndSettlesThroughARecharge() {
        // the method paid with last time is the default; the violation deposit shows its description
        new com.ixvevik.sineo.library.util.AppCache(RuntimeEnvironment.getApplication()).setPayment(7);
        // The cached method 7 wins over the server's check on WeChat, so this pay goes by Alipay.
        JsonObject order = order("P3", 300, 6, 7, 8);
        CashierDeskActivity cashier = cashier("DEPOSIT_FOR_ILLEGAL", order);
        assertEquals("违章押金", text(cashier, R.id.payProject));
        // The violation deposit is a fixture bill of 100 yuan, sent below as 10000 cents.
        assertEquals("¥100", text(cashier, R.id.payAmount));
        assertEquals(View.GONE, cashier.findViewById(R.id.payPrompt).getVisibility());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.promptDepositLayout).getVisibility());
        assertEquals(cashier.getString(R.string.car_deposit_illegal_describe), text(cashier, R.id.promptDeposit));
        cashier.findViewById(R.id.onPay).performClick();
        Intent bridge = AppRun.nextStarted(cashier);
        assertEquals(PayLoadActivity.class.getName(), bridge.getComponent().getClassName());
        // Alipay goes through PayLoadActivity. Its bean names method 7, pay type 2 and pay way 0,
        // and the Alipay parameters carry the trade number as out_trade_no.
        PayInfoBean info = payInfo(bridge, "PAY_INFO");
        assertEquals(7, (int) info.getPay_method());
        assertEquals(2, (int) info.getPay_type());
        assertEquals(0, (int) info.getPay_way());
        assertTrue(info.getPay_ali_params().contains("out_trade_no=" + info.getPay_tn()));
        assertEquals(10000, received("order/pay").get("amount").getAsInt());

        // a relet shows its term and counts down to the end of its pay time
        JsonObject relet = new JsonObject();
        // 120 becomes the amount. Start and end lie one day, two hours and thirty minutes apart,
        // which the prompt spells out in days, hours and minutes.
        relet.addProperty("total_amount", 120);
        relet.addProperty("description", "续租需在规定时间内支付");
        relet.addProperty("start_time", "2026-01-01 10:00:00");
        relet.addProperty("end_time", "2026-01-02 12:30:00");
        // Payment must end three minutes from now. Seconds pass before the screen reads this, so
        // the countdown shows 2 or 3 minutes, hence the pattern [23].
        relet.addProperty("auto_cancel_time", time(180_000));
        relet.add("pay_method_avai", methods(7, 8));
        order.add("relet", relet);
        cashier = cashier("PAY_RELET", order);
        assertEquals("距支付结束还有", text(cashier, R.id.payProject));
        assertEquals("续租租期1天2小时30分钟", text(cashier, R.id.payPrompt));
        assertEquals("续租需在规定时间内支付", text(cashier, R.id.prompt));
        assertEquals("¥120", text(cashier, R.id.payAmount));
        assertTrue(text(cashier, R.id.payProjectTime).matches("[23]分\\d+秒"));

        // settlement pays what is still due by a recharge
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The settlement cashier is opened from extras alone: the order, the 50 still due as
        // MorePay, and the methods as an ArrayList of PayMethodAvaiBean.
        Intent settle = new Intent(from, CashierDeskActivity.class)
                .putExtra("BUNDLE_EXTRA_KEY", "PAY_SETTLEMENT")
                .putExtra("ORDER_RESULT", detail(order))
                .putExtra("MorePay", 50)
                .putExtra("SETTLEMENT_PAY_METHOD", (java.io.Serializable) new Gson().fromJson(methods(7, 8),
                        new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.ixvevik.sineo.library.bean.PayMethodAvaiBean>>() {
                        }.getType()));
        CashierDeskActivity settling = open(CashierDeskActivity.class, settle);
        until(() -> !text(settling, R.id.payAmount).isEmpty());
        assertEquals("应付金额", text(settling, R.id.payProject));
        assertEquals("¥50", text(settling, R.id.payAmount));
        settling.findViewById(R.id.onPay).performClick();
        bridge = AppRun.nextStarted(settling);
        info = payInfo(bridge, "PAY_INFO");
        // A settlement pays by recharging the account, pay way 1. Its 50 yuan goes to
        // account/recharge as 5000 cents by Alipay.
        assertEquals(1, (int) info.getPay_way());
        assertEquals(5000, received("account/recharge").get("amount").getAsInt());
        assertEquals(7, received("account/recharge").get("pay_method").getAsInt());
        // Marking the trade paid credits the recharge: the balance, 0 since setUp, becomes 50.
        Payments.markPaid(TestServer.state(), info.getPay_tn());
        assertEquals(50, user.get("balance").getAsInt());
    }

    /** UnionPay through its stand-in, then the query: unpaid, so the cashier opens the pay status. */
    @Test
    public void bridgePaysByUnionPayAndQueriesTheResult() {
        // Only methods 0 and 8, so pressing pay without picking a row uses UnionPay in row 0 and
        // goes through the bridge.
        JsonObject order = order("P4", 300, 0, 8);
        CashierDeskActivity cashier = cashier("RENT", order);
        assertEquals("银联支付", text(row(cashier, 0)));
        cashier.findViewById(R.id.onPay).performClick();
        Intent bridge = AppRun.nextStarted(cashier);
        String tn = payInfo(bridge, "PAY_INFO").getPay_tn();

        PayLoadActivity load = open(PayLoadActivity.class, bridge);
        // The bridge starts the UnionPay app for a result, with the trade number and mode "01".
        // The test answers as that app would, reporting success.
        ShadowActivity.IntentForResult union = shadowOf(load).getNextStartedActivityForResult();
        assertEquals("com.unionpay.uppay.PAY", union.intent.getAction());
        assertEquals(tn, union.intent.getStringExtra("tn"));
        assertEquals("01", union.intent.getStringExtra("mode"));
        shadowOf(load).receiveResult(union.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        until(load::isFinishing);

        // The reported success is checked with pay/query, using the trade number and method 0. The
        // server still holds the trade unpaid, so the pay status opens with result 1 and the order
        // keeps status 1.
        JsonObject query = received("pay/query");
        assertEquals(tn, query.get("out_trade_no").getAsString());
        assertEquals(0, query.get("pay_method").getAsInt());
        assertTrue(load.isFinishing());
        Intent status = resultScreen(PayStatusActivity.class, tn);
        assertEquals(1, (int) payInfo(status, "PAY_RESULT").getPay_result());
        assertEquals(1, TestServer.state().orders.get("P4").get("status").getAsInt());
    }

    /** WeChat's own answer comes to WXPayEntryActivity; the bridge queries it and the paid order succeeds. */
    @Test
    public void bridgeQueriesWeChatsAnswer() {
        JsonObject order = order("P5", 300, 6, 7);
        // Seeds an unpaid WeChat trade on the user: 300 on order P5 with pay type 3, so the
        // queries below find it under WX5.
        JsonObject trade = new JsonObject();
        trade.addProperty("tn", "WX5");
        trade.addProperty("pay_method", 6);
        trade.addProperty("amount", 300);
        trade.addProperty("paid", false);
        trade.addProperty("orderid", "P5");
        trade.addProperty("pay_type", 3);
        JsonArray trades = new JsonArray();
        trades.add(trade);
        user.add("pay_trades", trades);
        CashierDeskActivity cashier = cashier("RENT", order);
        // Builds the bean for trade WX5. PayLoadActivity.start records the intent on the cashier,
        // from where the test opens it.
        PayInfoBean info = new PayInfoBean();
        info.setPay_method(6);
        info.setPay_type(3);
        info.setPay_tn("WX5");
        info.setPay_way(0);
        info.setOrder_info(detail(order));
        PayLoadActivity.Companion.start(cashier, info);
        PayLoadActivity load = open(PayLoadActivity.class, AppRun.nextStarted(cashier));

        // cancelled in WeChat: no query, the pay status opens
        TestServer.state().received.remove("pay/query");
        // Code −2 is the cancel answer, and the bridge then opens the pay status without any
        // query.
        weChatAnswers(-2);
        AppRun.waitFor(100);
        assertNull(received("pay/query"));
        // Result 1 marks a payment not made. drain() then runs what the first round left pending.
        assertEquals(1, (int) payInfo(resultScreen(PayStatusActivity.class, "WX5"), "PAY_RESULT").getPay_result());
        AppRun.drain();

        // Closes the first cashier and bridge, so only the new bridge receives the next answer.
        tearDown();
        cashier = cashier("RENT", order);
        PayLoadActivity.Companion.start(cashier, info);
        load = open(PayLoadActivity.class, AppRun.nextStarted(cashier));
        // The trade is paid on the server before WeChat answers 0, so the query finds it paid. The
        // success screen opens with result 0, and the order moves to status 3.
        Payments.markPaid(TestServer.state(), "WX5");
        weChatAnswers(0);
        until(load::isFinishing);
        assertEquals("WX5", received("pay/query").get("out_trade_no").getAsString());
        assertTrue(load.isFinishing());
        Intent success = resultScreen(PaySuccessActivity.class, "WX5");
        assertEquals(0, (int) payInfo(success, "PAY_RESULT").getPay_result());
        assertEquals(3, TestServer.state().orders.get("P5").get("status").getAsInt());
    }

    /** Opens WXPayEntryActivity as WeChat does with its pay answer. */
    private static void weChatAnswers(int errCode) {
        // The answer is written into a Bundle by the SDK's own toBundle, so the entry screen finds
        // errCode in its extras.
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        android.os.Bundle answer = new android.os.Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        // Besides the answer, the intent carries the message fields the SDK reads on arrival:
        // token key, content, SDK version, package, a checksum computed from those three, and a
        // command type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.valsatro.school.wxapi.WXPayEntryActivity.class)
                .putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000d00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000d00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
        com.valsatro.school.wxapi.WXPayEntryActivity entry =
                Robolectric.buildActivity(com.valsatro.school.wxapi.WXPayEntryActivity.class, intent).setup().get();
        // The entry screen must finish during setup; the test fails otherwise.
        assertTrue(entry.isFinishing());
    }

    /** Alipay answers by itself (no wallet app): not paid; the pay status re-queries until the order is paid. */
    @Test
    public void payStatusQueriesAgainUntilPaid() {
        // Only Alipay is offered; the bridge finishes by itself, and the unpaid query sends it to
        // the pay status.
        JsonObject order = order("P6", 300, 7);
        CashierDeskActivity cashier = cashier("RENT", order);
        cashier.findViewById(R.id.onPay).performClick();
        Intent bridge = AppRun.nextStarted(cashier);
        String tn = payInfo(bridge, "PAY_INFO").getPay_tn();
        PayLoadActivity load = open(PayLoadActivity.class, bridge);
        until(load::isFinishing);
        Intent next = resultScreen(PayStatusActivity.class, tn);

        PayStatusActivity status = open(PayStatusActivity.class, next);
        assertEquals("支付状态", ((TextView) status.findViewById(R.id.tb_main_title)).getText().toString());
        // The service button opens a dialog that shows the hotline number.
        status.findViewById(R.id.service_btn).performClick();
        java.util.ArrayList<View> call = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(call, "拨打客服电话：400-0000-000", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, call.size());
        // Removed first, so the wait below ends only on the re-query's own request.
        TestServer.state().received.remove("pay/query");
        status.findViewById(R.id.requery_btn).performClick();
        until(() -> received("pay/query") != null);
        // Leaves time for a reply that would move the screen. The trade is unpaid, so the status
        // stays open and starts nothing.
        AppRun.waitFor(200);
        assertEquals(tn, received("pay/query").get("out_trade_no").getAsString());
        assertEquals(7, received("pay/query").get("pay_method").getAsInt());
        assertFalse(status.isFinishing());
        assertNull(AppRun.nextStartedNow(status));

        Payments.markPaid(TestServer.state(), tn);
        AppRun.drain();
        // After drain(), advances the main looper's clock by one second before the second click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        status.findViewById(R.id.requery_btn).performClick();
        Intent success = resultScreen(PaySuccessActivity.class, tn);
        // A paid re-query opens the success screen and finishes the pay status.
        assertTrue(status.isFinishing());

        PaySuccessActivity page = open(PaySuccessActivity.class, success);
        // For this rent payment the success screen shows the booking title and prompt and hides
        // its buttons. Back leads to the order's detail.
        assertEquals("预订成功", text(page, R.id.tvTitle));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bookSuccPromptLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.succBtnLayout).getVisibility());
        page.onBackPressed();
        Intent detail = AppRun.nextStarted(page);
        assertEquals("P6", detail.getStringExtra("ORDER_ID"));
        assertEquals(3, TestServer.state().orders.get("P6").get("status").getAsInt());
    }

    /** Sends the settlement's acceptance as the settlement screen does (SettleTask). */
    private static void accept(AcceptBillResult bill) {
        // The callbacks stay empty; the test reads the effect from the server's order and the
        // toast instead.
        SettleTask task = new SettleTask(Robolectric.buildActivity(Activity.class).setup().get(), new SettleTask.SettleCallback() {
            public void onSuccess(com.ixvevik.sineo.library.base.BaseResult result) {
            }

            public void onFailure() {
            }
        }, bill, false);
        task.execute();
        // its answer is handled here, not in the next test
        AppRun.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** A settlement claiming the rent as paid by a third party is refused until the rent's trade is paid. */
    @Test
    public void settlementCountsAThirdPayOnlyOnceItsTradeIsPaid() {
        // The rent goes through Alipay, so its trade exists but stays unpaid until markPaid.
        JsonObject order = order("P8", 300, 7);
        CashierDeskActivity cashier = cashier("RENT", order);
        cashier.findViewById(R.id.onPay).performClick();
        String tn = payInfo(AppRun.nextStarted(cashier), "PAY_INFO").getPay_tn();
        order.addProperty("status", 6); // the car was used and is back
        AcceptBillResult claim = new AcceptBillResult();
        claim.setOrderid("P8");
        claim.setAccept(1);
        // Claims the whole 300 rent as paid by a third party.
        claim.setThird_pay(300);
        accept(claim);
        // While the trade is unpaid, the server refuses the amount and the order stays at status
        // 6.
        assertEquals("结算金额有误", AppRun.toast("结算金额有误"));
        assertEquals(6, order.get("status").getAsInt());

        // Once the trade is paid, the same claim is accepted and the order moves to status 7.
        Payments.markPaid(TestServer.state(), tn);
        accept(claim);
        until(() -> order.get("status").getAsInt() == 7);
    }

    private static PaySuccessActivity success(JsonObject order, int payType) {
        // Opens the success screen directly with result 0 and the given pay type, skipping the
        // payment itself.
        PayInfoBean info = new PayInfoBean();
        info.setOrder_info(detail(order));
        info.setPay_result(0);
        info.setPay_type(payType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("PAY_RESULT", info);
        return open(PaySuccessActivity.class, intent);
    }

    @Test
    public void paySuccessTextAndButtonsFollowThePayType() {
        JsonObject order = order("P7", 300, 7);
        // Pay type 2 hides the positive button, and the negative one leads to the order detail.
        PaySuccessActivity page = success(order, 2);
        assertEquals("支付成功", text(page, R.id.tvTitle));
        assertEquals(View.GONE, page.findViewById(R.id.positiveSucc).getVisibility());
        page.findViewById(R.id.negativeSucc).performClick();
        assertEquals("com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity",
                AppRun.nextStarted(page).getComponent().getClassName());

        // Pay type 12 shows only the positive button, labelled to view the order.
        page = success(order, 12);
        assertEquals(View.GONE, page.findViewById(R.id.negativeSucc).getVisibility());
        assertEquals("查看订单", text(page, R.id.positiveSucc));
        page.findViewById(R.id.positiveSucc).performClick();
        Intent detail = AppRun.nextStarted(page);
        assertEquals("com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity", detail.getComponent().getClassName());
        assertEquals("P7", detail.getStringExtra("ORDER_ID"));

        // Pay type 4 sends the positive button to the evaluation screen. It passes the order id
        // and the fixture's owner id OWNER1 as CMMT_SINGLE_ID.
        page = success(order, 4);
        page.findViewById(R.id.positiveSucc).performClick();
        Intent evaluate = AppRun.nextStarted(page);
        assertEquals("com.valsatro.school.mvp.orderlist.evaluate.EvaluateActivity", evaluate.getComponent().getClassName());
        assertEquals("P7", evaluate.getStringExtra("ORDER_ID"));
        assertEquals("OWNER1", evaluate.getStringExtra("CMMT_SINGLE_ID"));
    }
}
