/*
 * Robolectric tests that drive the renter's order screens against an in-process stub server whose
 * orders, users and received request bodies the tests read and change directly. Each test seeds
 * orders through OrderFixtures or books one through the app, opens a screen, clicks its views and
 * then checks two things: what the server received and what the screens show or start. Started
 * activities are followed by taking the next started intent from the opener and opening it with
 * AppRun. setUp logs the renter in and clears that renter's orders and the recorded requests.
 * tearDown closes every detail screen opened through detail() and drops the orders booked through
 * the app.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import com.google.gson.JsonParser;
import cn.sharesdk.framework.Platform;
import com.valsatro.school.fragment.DialogInvisibleOKFragment;
import com.valsatro.school.mvp.orderlist.advanceback.AdvanceBackActivity;
import com.valsatro.school.mvp.orderlist.cancel.OrderCancelActivity;
import com.valsatro.school.mvp.orderlist.checkcarlist.CheckCarImageActivity;
import com.valsatro.school.mvp.orderlist.checkcarlist.CheckCarListActivity;
import com.valsatro.school.mvp.orderlist.complain.ComplainActivity;
import com.valsatro.school.mvp.orderlist.evaluate.EvaluateActivity;
import com.valsatro.school.mvp.orderlist.relet.ReletActivity;
import com.valsatro.school.mvp.orderlist.settlementforrenter.SettlementForRenterActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.bean.OrderDetailResult;
import com.ixvevik.sineo.library.bean.ValidatesBean;
import com.ixvevik.sineo.library.util.AppCache;
import com.valsatro.school.mvp.bookcar.BookCarActivity;
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity;
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.school.mainpage.MainPageFragment;
import com.valsatro.school.utils.request.RequestHelper;
import android.support.v4.app.Fragment;
import com.valsatro.school.mvp.school.orderpage.OrderPageFragment;
import com.valsatro.stubserver.ServerState;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The renter's orders: the order tab, the detail and what is done with an order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Phone number of the renter logged in before each test; the booking tests use their own
     * numbers so their renters are new.
     */
    private static final String PHONE = "13900000011";
    /**
     * Stub server state shared with the app: its orders and users maps are edited in place, and
     * received maps a request path to a body that the tests read as the latest one sent there.
     */
    private ServerState server;
    /**
     * Id of the renter logged in by setUp; every order() fixture is created for this user.
     */
    private String userId;

    /**
     * Runs before each test: the test sees only its own orders and its own requests.
     */
    @Before
    public void setUp() {
        // Called before state() is read; the same call later gives the base address that the image
        // and share links are compared against.
        TestServer.url();
        // Kept in a field so the tests can seed orders and read requests without looking the state
        // up again.
        server = TestServer.state();
        // Logging in makes requests and starts screens, so everything after it clears what the
        // login left behind.
        userId = OrderFixtures.login(PHONE);
        // the login goes on to the authentication screen for a renter not yet authenticated
        AppRun.drain();
        // Orders left by earlier tests for this renter would show up in the list and break the row
        // order and count checks.
        server.orders.values().removeIf(o -> userId.equals(o.get("user_id").getAsString()));
        // Cleared after the login and its follow-up screen so that received holds only what this
        // test's taps send.
        server.received.clear();
        // each test's clock starts afresh; the app's guard against double requests would remember another test's tap
        ReflectionHelpers.setField(RequestHelper.INSTANCE, "lastClickTime", -1000L);
    }

    /** The order details opened, closed after each test so that their pay countdowns stop. */
    private final List<ActivityController<OrderDetailActivity>> details = new ArrayList<>();

    /**
     * Runs after each test, after its assertions, so the screens stay open for them.
     */
    @After
    public void tearDown() {
        // Each controller is stepped down through pause, stop and destroy in the order Android
        // expects.
        details.forEach(d -> d.pause().stop().destroy());
        // the cars booked here are freed for the next booking of the same window
        server.orders.values().removeIf(o -> o.get("user_id").getAsString().startsWith("B"));
    }

    /** A car booked through the app by a new renter, its rent paid from the balance at the cashier. */
    private JsonObject bookedAndPaid(String phone) {
        // A new renter with a balance of 1000, so the cashier can take the rent from it; the
        // booking is made in that renter's name, not userId.
        JsonObject renter = BookingTest.loggedIn(phone, 1);
        renter.addProperty("balance", 1000);
        // Puts 8 into the app's cached payment choice before the cashier opens, so the cashier
        // starts on that choice.
        new AppCache(RuntimeEnvironment.getApplication()).setPayment(8);
        BookCarActivity book = BookingTest.booking();
        // The agreement has to be ticked before submit goes through.
        book.findViewById(R.id.mLayoutAgreement).performClick();
        book.findViewById(R.id.onSubmit).performClick();
        // Submit starts the cashier; it is opened from that intent so paying runs in a real
        // activity.
        CashierDeskActivity cashier = AppRun.open(CashierDeskActivity.class, AppRun.nextStarted(book));
        // The amount is filled in after the cashier's request answers, and onPay is pressed only
        // after that.
        AppRun.until(() -> !text(cashier, R.id.payAmount).isEmpty());
        cashier.findViewById(R.id.onPay).performClick();
        // The cashier finishes once the payment has gone through, so the order read next is
        // already paid.
        AppRun.until(cashier::isFinishing);
        return BookingTest.orderOf(renter);
    }

    /**
     * Seeds an order with the given id and status for the logged-in renter and returns its server
     * object, which the tests change further before opening any screen.
     */
    private JsonObject order(String id, int status) {
        return OrderFixtures.order(server, userId, id, status);
    }

    /**
     * Text of a TextView found by id in an activity; a missing view or a view that is not a
     * TextView fails with an exception.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup under a view, used for list rows and their buttons.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the last screen started from `from` is of the given type, then opens it, so a
     * test can go on working in it.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = AppRun.nextStarted(from);
        // The assertion fails first when nothing was started, so a null intent never reaches
        // getComponent().
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppRun.open(type, next);
    }

    /**
     * Opens the order detail for one order id through a controller that is kept, so tearDown can
     * stop its countdown.
     */
    private OrderDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.application, OrderDetailActivity.class);
        intent.putExtra("ORDER_ID", id);
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent);
        details.add(controller);
        // setup() takes the activity through create, start and resume; the wait gives the detail
        // request time to answer and the views time to fill.
        OrderDetailActivity detail = controller.setup().get();
        AppRun.waitFor(300);
        return detail;
    }

    /** The tab lists only the renter's orders, newest first, each with its buttons; a row opens the detail. */
    @Test
    public void orderTabListsTheRentersOrdersWithTheirButtons() {
        // O36A is submitted a day after O36B, so newest first puts it in row 0.
        order("O36A", 1).addProperty("submit_time", "2026-01-02 10:00:00");
        order("O36B", 10).addProperty("submit_time", "2026-01-01 10:00:00");
        // An order of another user on the same server; the count of 3 below shows it is left out
        // of the list.
        OrderFixtures.order(server, "someone-else", "O36C", 1);
        SchoolActivity school = AppRun.home();
        RecyclerView list = orderTab(school).getView().findViewById(R.id.ordersRv);
        // The list has no parent layout pass in the test, so it is measured and laid out here; a
        // tall height binds every row, so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);

        // The list request is sent with this renter's id.
        assertEquals(userId, server.received.get("order/get_orders").get("user_id").getAsString());
        View first = list.getChildAt(0);
        assertEquals("订单号：O36A", text(first, R.id.orderNo));
        assertEquals("预付租金", text(first, R.id.oneSmallButton));
        assertEquals("订单号：O36B", text(list.getChildAt(1), R.id.orderNo));
        // Two orders only: the footer is there because the list ended short of a full page.
        assertEquals(3, list.getAdapter().getItemCount()); // two orders and the end-of-list footer

        // A status-1 row's single small button sends the renter to the cashier to pay the rent.
        first.findViewById(R.id.oneSmallButton).performClick();
        Intent cashier = AppRun.nextStarted(school);
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("RENT", cashier.getStringExtra("BUNDLE_EXTRA_KEY"));
        // A tap on the row itself opens the detail, with the order id as an extra.
        first.performClick();
        Intent detail = AppRun.nextStarted(school);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("O36A", detail.getStringExtra("ORDER_ID"));

        // The status is changed on the server before the result comes back, so the list can show
        // the change only by reloading.
        server.orders.get("O36A").addProperty("status", 2); // cancelled on the detail
        // Giving the detail's result back to the main screen makes the tab reload its orders; the
        // list is laid out again so the reloaded rows are bound.
        shadowOf(school).receiveResult(detail, Activity.RESULT_CANCELED, null);
        AppRun.waitFor(300);
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        assertEquals("已取消", text(list.getChildAt(0), R.id.fourTextButton));
    }

    /** A booked order, paid and then handed over, offers relet and return early in the list and the detail. */
    @Test
    public void bookedOrderInUseOffersReletAndReturnEarly() {
        // The order goes through the real booking and payment path, so its status name comes from
        // the server after payment.
        JsonObject order = bookedAndPaid("13900000012");
        assertEquals("待取车", order.get("status_name").getAsString());
        // The status is changed on the order object itself; the list and the detail opened
        // afterwards show the order in use.
        order.addProperty("status", 5); // the staff hand the car over
        RecyclerView list = orderTab(AppRun.home()).getView().findViewById(R.id.ordersRv);
        // Reads the row that belongs to this order by its order number label, because the booked
        // order's id is not known in advance.
        View buttons = row(list, order.get("orderid").getAsString());
        // In the list both small buttons are enabled; the detail below checks its relet and
        // return-early buttons as well.
        assertTrue(buttons.findViewById(R.id.oneSmallButton).isEnabled());
        assertTrue(buttons.findViewById(R.id.twoSmallButton).isEnabled());
        OrderDetailActivity detail = detail(order.get("orderid").getAsString());
        assertTrue(detail.findViewById(R.id.btn_orddtl_to_renew).isEnabled());
        assertTrue(detail.findViewById(R.id.btn_orddtl_to_return_in_advance).isEnabled());
    }

    /** The list's row of the order, after laying the list out whole. */
    private static View row(RecyclerView list, String orderId) {
        // The height of 6000 lays out and binds every row of these lists, so the label searched
        // for is present as a view.
        list.measure(0, 0);
        list.layout(0, 0, 720, 6000);
        // Finds the label view with the order number, then walks up to the row that holds it.
        return list.findContainingItemView(withText(list, "订单号：" + orderId));
    }

    /** Each status's row button opens its screen: relet, return early, settle, violation deposit, evaluate. */
    @Test
    public void orderButtonsOpenTheirScreens() {
        // Four orders with different statuses, their submit times a day apart so that each sits in
        // its own row.
        order("O36R", 5).addProperty("submit_time", "2026-01-05 10:00:00");
        order("O36S", 6).addProperty("submit_time", "2026-01-04 10:00:00");
        order("O36I", 3).addProperty("submit_time", "2026-01-03 10:00:00");
        order("O36E", 10).addProperty("submit_time", "2026-01-02 10:00:00");
        SchoolActivity school = AppRun.home();
        RecyclerView list = orderTab(school).getView().findViewById(R.id.ordersRv);

        // row() is called again before each tap because each tap can rebind the list.
        row(list, "O36R").findViewById(R.id.oneSmallButton).performClick();
        Intent relet = AppRun.nextStarted(school);
        assertEquals(ReletActivity.class.getName(), relet.getComponent().getClassName());
        // The relet screen opens only after a modify check for that order has been sent.
        assertEquals("O36R", server.received.get("order/modify_check").get("order_id").getAsString());
        row(list, "O36R").findViewById(R.id.twoSmallButton).performClick();
        assertEquals(AdvanceBackActivity.class.getName(), AppRun.nextStarted(school).getComponent().getClassName());
        row(list, "O36S").findViewById(R.id.oneSmallButton).performClick();
        assertEquals(SettlementForRenterActivity.class.getName(), AppRun.nextStarted(school).getComponent().getClassName());
        // A status-3 row's big button opens the cashier for the violation deposit.
        row(list, "O36I").findViewById(R.id.threeBigButton).performClick();
        Intent cashier = AppRun.nextStarted(school);
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("DEPOSIT_FOR_ILLEGAL", cashier.getStringExtra("BUNDLE_EXTRA_KEY"));
        // A status-10 row's big button opens evaluation, aimed at OWNER1 from the fixture order.
        row(list, "O36E").findViewById(R.id.threeBigButton).performClick();
        Intent evaluate = AppRun.nextStarted(school);
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("OWNER1", evaluate.getStringExtra("CMMT_SINGLE_ID"));
    }

    /** The order tab of the main screen, opened by its bottom button. */
    private static OrderPageFragment orderTab(SchoolActivity school) {
        // Clicking the bottom button switches the main page to its order tab; the wait lets the
        // tab attach and its first list request answer.
        school.findViewById(R.id.main_bottom_button_order).performClick();
        AppRun.waitFor(500);
        // The tab is a child fragment of the shown main page; only a visible OrderPageFragment
        // counts, since hidden tabs stay in the manager.
        for (Fragment tab : AppRun.shown(school, MainPageFragment.class).getChildFragmentManager().getFragments()) {
            if (tab instanceof OrderPageFragment && !tab.isHidden()) {
                return (OrderPageFragment) tab;
            }
        }
        // Reached when no visible order tab was found, so a test fails here instead of on a null
        // view.
        throw new AssertionError("no order tab shown");
    }

    /**
     * Sends one touch event at x 360, the middle of the 720 pixel width used in the layouts, at
     * height y.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 360, y, 0);
        // The event is dispatched synchronously, so it can be recycled right after.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Pushes up at the end of the order tab's list and waits for more rows than it had. */
    private static RecyclerView pushUp(OrderPageFragment page) {
        // The item count is taken before the gesture; the wait at the end compares against it.
        RecyclerView list = page.getView().findViewById(R.id.ordersRv);
        int rows = list.getAdapter().getItemCount();
        View refresh = page.getView().findViewById(R.id.refreshLayout);
        // tall enough for the whole page, so the list is at its end
        refresh.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        // With the 60000 pixel height from the measure above, the last row is on screen and the
        // refresh layout takes the upward drag as a load-more pull.
        refresh.layout(0, 0, 720, 60000);
        // Down at 1000, then 16 moves of 50 pixels each from 950 to 200 and up at 200: an upward
        // drag of 800 pixels.
        touch(refresh, MotionEvent.ACTION_DOWN, 1000);
        for (int y = 950; y >= 200; y -= 50) {
            touch(refresh, MotionEvent.ACTION_MOVE, y);
        }
        touch(refresh, MotionEvent.ACTION_UP, 200);
        // Returns only after more items are bound, so the request for the next page has been
        // answered when the caller checks it.
        AppRun.until(() -> list.getAdapter().getItemCount() > rows);
        return list;
    }

    /**
     * Seeds orders with indexes from `from` up to but not including `to`, each with status 10, ids
     * padded to two digits, and the index as the minute of the submit time, so a higher index
     * sorts first.
     */
    private void orders(int from, int to) {
        for (int i = from; i < to; i++) {
            // With 31 orders, index 30 is newest and index 0 is the one left for page 2.
            order(String.format("O36P%02d", i), 10).addProperty("submit_time", String.format("2026-01-01 10:%02d:00", i));
        }
    }

    /** A page holds 30 orders; pushing up at the end of the list loads the next page, the last one. */
    @Test
    public void pushingUpAtTheEndLoadsTheNextPage() {
        // 31 orders: one more than a page, so the first page is full and one order is left for the
        // next.
        orders(0, 31);
        OrderPageFragment page = orderTab(AppRun.home());
        // A full first page shows 30 items and no footer, since the list has not ended.
        assertEquals(30, ((RecyclerView) page.getView().findViewById(R.id.ordersRv)).getAdapter().getItemCount());
        RecyclerView list = pushUp(page);

        // The load-more request asks for page 2.
        assertEquals("2", server.received.get("order/get_orders").get("page").getAsString());
        assertEquals(32, list.getAdapter().getItemCount()); // 31 orders and the end-of-list footer
    }

    /** After a short page ended the list, the tab's refresh (its button again) lets pushing up load the next page. */
    @Test
    public void pushingUpLoadsTheNextPageAfterARefresh() {
        // One order makes a short first page, which ends the list.
        orders(0, 1);
        SchoolActivity school = AppRun.home();
        OrderPageFragment page = orderTab(school);
        // Added on the server after the tab has loaded, so only a refresh can show them.
        orders(1, 31); // booked meanwhile
        // Going home and tapping the order button again is the tab's refresh.
        school.findViewById(R.id.main_bottom_button_home).performClick();
        orderTab(school);
        RecyclerView list = page.getView().findViewById(R.id.ordersRv);
        // The refresh brings in the 30 newest of the 31 orders, a full page, so the list is no
        // longer at its end.
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 30));
        pushUp(page);

        assertEquals("2", server.received.get("order/get_orders").get("page").getAsString());
        assertEquals(32, list.getAdapter().getItemCount());
    }

    /** The view under root that shows the text. */
    private static View withText(View root, String text) {
        // Depth-first search in child order: the first view whose whole text equals the text wins,
        // and the result is null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The message of the dialog shown last. */
    private static String dialogMessage() {
        // Reads the message view of the dialog most recently shown; the dialogs the tests check
        // all have tv_content.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    /** Lets the clock pass the app's guard against double taps. */
    private static void later() {
        // Idles the main looper 1100 ms, so delayed posts run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** An order in use shows its car, sites and relet card; the remote car row and the more popup's complaint. */
    @Test
    public void detailShowsTheOrderInUseWithItsControls() {
        // A status-5 order uses the fixture's car, pickup site and phone, which the texts below
        // show.
        order("O37", 5);
        OrderDetailActivity detail = detail("O37");

        // The detail loads the order by the ORDER_ID extra given to it.
        assertEquals("O37", server.received.get("order/get_detail").get("orderid").getAsString());
        assertEquals("O37", text(detail, R.id.order_num_tv));
        assertEquals("大众朗逸", text(detail, R.id.car_name_tv));
        assertEquals("济南市 - 北门网点", text(detail, R.id.take_site_tv));
        assertEquals("续租", text(detail, R.id.btn_orddtl_to_renew));
        assertEquals("提前还车", text(detail, R.id.btn_orddtl_to_return_in_advance));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.remote_car_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.share_order_iv).getVisibility()); // shared once the car is back
        detail.findViewById(R.id.remote_car_ll).performClick();
        // The remote car row shows a dialog instead of starting anything.
        assertEquals("请联系客服远程控制车辆", dialogMessage());

        // Each later() call separates two taps, so the next tap is not swallowed by the guard.
        later();
        detail.findViewById(R.id.btn_orddtl_contact_emp).performClick();
        assertEquals("拨打电话：0531-8888", dialogMessage());
        later();
        detail.findViewById(R.id.btn_orddtl_get_site_detail).performClick();
        // The site button starts a screen with the pickup site's id S1.
        assertEquals("S1", AppRun.nextStarted(detail).getStringExtra("siteID"));
        later();
        detail.findViewById(R.id.btn_orddtl_more).performClick();
        // The more button shows a popup window; the complaint button inside it starts the
        // complaint screen for this order.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.btn_orddtl_to_complaint).performClick();
        Intent complain = AppRun.nextStarted(detail);
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals("O37", complain.getStringExtra("ORDER_ID"));
    }

    /** A verified student may ask for the car deposit to be waived; a refused credit check is reported. */
    @Test
    public void refusedCreditCheckIsReported() {
        JsonObject order = order("O37C", 4);
        // Index 1 of the deposits is the car deposit here; it is made unpaid, enabled and shows
        // status code 2, with a fractional amount so the fen conversion shows.
        JsonObject car = order.getAsJsonArray("deposit").get(1).getAsJsonObject();
        car.addProperty("payed", 0);
        car.addProperty("enabled", 1);
        car.addProperty("status_code", 2);
        car.addProperty("amount", 200.5);
        // The renter is given a school_roll record with status code 1, after which the credit
        // deposit card is shown.
        server.users.get(userId).add("school_roll", new JsonParser().parse("{\"status_code\":1}"));
        OrderDetailActivity detail = detail("O37C");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cl_credit_deposit).getVisibility());
        detail.findViewById(R.id.start_credit_deposit).performClick();

        assertEquals("授权失败", AppRun.toast("授权失败"));
        // The toast can come before the server has stored the result, so the test waits until the
        // order has the field.
        AppRun.until(() -> order.has("credit_auth_status"));
        assertEquals("17", server.received.get("order/pay").get("pay_method").getAsString());
        // 200.5 yuan is sent in fen: 200.5 × 100 = 20050.
        assertEquals("20050", server.received.get("order/pay").get("amount").getAsString());
        assertEquals("NOAUTH", order.get("credit_auth_status").getAsString());
    }

    private static void orderPush(String orderId) {
        // A notification broadcast for the app's package whose extra is a JSON text naming an
        // ORDER forward and the order id; the wait lets the receiver's reload answer.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"forward\":\"ORDER\",\"orderid\":\"" + orderId + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        AppRun.waitFor(300);
    }

    /** A returned order is shared: its card shows the share picture, OK opens the share sheet, WeChat gets the order's link. */
    @Test
    public void returnedOrderIsShared() throws Exception {
        order("O37S", 7);
        WeChatApp.install();
        // The permission is granted before the share card is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OrderDetailActivity detail = detail("O37S");
        detail.findViewById(R.id.share_order_iv).performClick();
        AppRun.waitFor(300);
        // The card is found by its fragment tag; its image address is checked through a private
        // field.
        DialogInvisibleOKFragment card = (DialogInvisibleOKFragment) detail.getSupportFragmentManager().findFragmentByTag("share");
        assertEquals(TestServer.url() + "files/ad.png", ReflectionHelpers.getField(card, "imageUrl"));
        // OK on the card opens the share sheet as a popup window; item 0 of its grid is the first
        // target.
        card.getView().findViewById(R.id.ImageViewOK).performClick();
        AppRun.waitFor(100);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) sheet.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);

        // The share parameters are read from the sheet's private field after the item click.
        Platform.ShareParams shared = ReflectionHelpers.getField(sheet, "shareParams");
        assertEquals("我租了大众朗逸，¥100/天", shared.getTitle());
        // Only the start is compared, because the invite_userid value follows and is not fixed.
        assertTrue(shared.getUrl().startsWith(TestServer.url() + "h5/ad.html?orderid=O37S&invite_userid="));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(3, sent.get(sent.size() - 1).getIntExtra("BROADCAST_SHARE_RETURN_STATUS", 0)); // the stand-in cancels
    }

    /** A push about the order on screen reloads it; a push about another order does not. */
    @Test
    public void detailReloadsOnAPushForItsOrder() {
        order("O37P", 5);
        OrderDetailActivity detail = detail("O37P");
        // Changed on the server only, so the detail shows it only after reloading.
        server.orders.get("O37P").addProperty("status", 6); // the car was returned
        // A push for another order id leaves the button as it was.
        orderPush("O99");
        // This label is the settlement button that a status-6 order shows, as the settlement tests
        // below check.
        assertFalse("确认结算".equals(text(detail, R.id.btn_orddtl_to_submit)));
        orderPush("O37P");
        assertEquals("确认结算", text(detail, R.id.btn_orddtl_to_submit));
    }

    /** An unpaid order asks for the rent at the cashier; a car without remote control hides its row. */
    @Test
    public void unpaidDetailSendsTheRenterToTheCashier() {
        // Remote set to 0 hides the remote car row on the detail.
        order("O37B", 1).addProperty("remote", 0);
        OrderDetailActivity detail = detail("O37B");

        assertEquals(View.GONE, detail.findViewById(R.id.remote_car_ll).getVisibility());
        assertEquals("剩余支付时间", text(detail, R.id.description_tv1));
        // The second line is a minutes-and-seconds countdown; the test checks its form, not the
        // value, since the value depends on the clock.
        assertTrue(text(detail, R.id.description_tv2).matches(".*\\d+分\\d+秒"));
        assertEquals("确认支付", text(detail, R.id.btn_orddtl_to_submit));
        detail.findViewById(R.id.btn_orddtl_to_submit).performClick();
        Intent cashier = AppRun.nextStarted(detail);
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("RENT", cashier.getStringExtra("BUNDLE_EXTRA_KEY"));
    }

    /** Cancel needs a reason; the server cancels the order and the detail goes back to the main screen. */
    @Test
    public void cancelWithAReasonCancelsTheOrder() {
        // Index 0 of the deposits is the rent; it is marked paid from the balance, and the bill
        // records 10 coins used.
        JsonObject rent = order("O38", 4).getAsJsonArray("deposit").get(0).getAsJsonObject();
        rent.addProperty("payed", 1);
        rent.addProperty("pay_method", 8); // paid from the balance, after 10 coins
        server.orders.get("O38").getAsJsonObject("bill").addProperty("wkcoin_pay", "10");
        JsonObject renter = server.users.get(userId);
        // Balance and coins start at 0, so the refund and the coins returned can be read off
        // directly after the cancel.
        renter.addProperty("balance", 0);
        renter.addProperty("wkcoin", 0);
        OrderDetailActivity detail = detail("O38");
        detail.findViewById(R.id.btn_orddtl_to_cancel).performClick();
        Intent intent = AppRun.nextStarted(detail);
        OrderCancelActivity cancel = AppRun.open(OrderCancelActivity.class, intent);
        // The cancel screen asks the server for a CANCEL calc on opening; 200 is the refund shown
        // and 100 the part kept.
        AppRun.waitFor(200);
        // the rent paid, less one day's price as the car is due within a day
        assertEquals("CANCEL", server.received.get("order/calc").get("type").getAsString());
        assertTrue(text(cancel, R.id.refundTitle).startsWith("退款金额"));
        assertTrue(text(cancel, R.id.refundCost).contains("200"));
        assertTrue(text(cancel, R.id.backCost).contains("100"));

        // A wait before the first tap too, because the tap that opened the cancel screen counts as
        // the last click.
        later();
        cancel.findViewById(R.id.onSure).performClick();
        // Without a reason nothing is sent and the order keeps status 4.
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.orders.get("O38").get("status").getAsInt());
        RecyclerView reasons = cancel.findViewById(R.id.reasonRv);
        // The reason list is laid out by hand so that its rows exist; row 1 becomes the chosen
        // reason.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 720, 2000);
        reasons.getChildAt(1).performClick();
        later();
        cancel.findViewById(R.id.onSure).performClick();
        AppRun.waitFor(300);

        assertEquals(2, server.orders.get("O38").get("status").getAsInt());
        // The reason stored on the server is the text of the row that was tapped.
        assertEquals(text(reasons.getChildAt(1), R.id.tvReason), server.orders.get("O38").get("cancel_reason").getAsString());
        assertTrue(cancel.isFinishing());
        // The cancel screen returns 28676; the detail is handed the same code below.
        assertEquals(28676, shadowOf(cancel).getResultCode());
        // The balance goes from 0 to 200, the refund shown; the last account record holds 200;
        // coins go from 0 to 10, the bill's wkcoin_pay.
        assertEquals(200, renter.get("balance").getAsInt()); // refunded as shown, with a record, and the coins back
        JsonArray records = renter.getAsJsonArray("account_records");
        assertEquals(200, records.get(records.size() - 1).getAsJsonObject().get("amount").getAsInt());
        assertEquals(10, renter.get("wkcoin").getAsInt());
        assertEquals("已退款", rent.get("status_name").getAsString());
        // Giving the cancel result to the detail makes it start the main screen.
        shadowOf(detail).receiveResult(intent, 28676, null);
        assertEquals(SchoolActivity.class.getName(), AppRun.nextStarted(detail).getComponent().getClassName());
    }

    /** Relet asks the server first, then lets the order a day longer and sends the relet to the cashier. */
    @Test
    public void reletLetsTheOrderLongerAndGoesToPay() {
        JsonObject order = order("O39", 5);
        OrderDetailActivity detail = detail("O39");
        detail.findViewById(R.id.btn_orddtl_to_renew).performClick();
        Intent intent = AppRun.nextStarted(detail);
        // The modify check of type RELET is sent before the relet screen opens.
        assertEquals("RELET", server.received.get("order/modify_check").get("type").getAsString());
        ReletActivity relet = AppRun.open(ReletActivity.class, intent);
        AppRun.waitFor(200);
        assertEquals("¥300", text(relet, R.id.general_fee_1)); // the order so far, and a day more
        assertEquals("¥100", text(relet, R.id.general_fee_2));
        // The notice page the web view loaded is fetched from the stub server and checked for its
        // heading.
        assertTrue(TestServer.page(notice(relet)).contains("<h1>续租须知</h1>"));
        later();
        relet.findViewById(R.id.order_relet_sure_btn).performClick();
        AppRun.waitFor(500);

        // Confirming sends an order/modify of type RELET whose end time is the date shown on the
        // screen.
        JsonObject modify = server.received.get("order/modify");
        assertEquals("RELET", modify.get("type").getAsString());
        assertEquals(text(relet, R.id.order_relet_back_date_tv), modify.getAsJsonObject("time").get("end").getAsString());
        // The server stores a relet of 100 on the order, one day at the price shown in the second
        // fee.
        assertEquals(100, order.getAsJsonObject("relet").get("total_amount").getAsInt());
        Intent cashier = AppRun.nextStarted(relet);
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("PAY_RELET", cashier.getStringExtra("BUNDLE_EXTRA_KEY"));
        // The cashier gets the reloaded order result with its relet, so it can charge for it.
        assertNotNull(((OrderDetailResult) cashier.getSerializableExtra("ORDER_RESULT")).getRelet());
    }

    /** The address of the notice page that the relet or return-early screen shows. */
    private static String notice(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.order_relet_info_wv)).getLastLoadedUrl();
    }

    /** Returning early moves the order's end to the time shown and shows the success panel. */
    @Test
    public void returnEarlyMovesTheEnd() {
        // Same status as the relet test: an order in use.
        JsonObject order = order("O40", 5);
        OrderDetailActivity detail = detail("O40");
        detail.findViewById(R.id.btn_orddtl_to_return_in_advance).performClick();
        AdvanceBackActivity back = follow(detail, AdvanceBackActivity.class);
        AppRun.waitFor(200);
        assertEquals("¥40", text(back, R.id.general_fee_1)); // two days given back, 20% of their price
        assertTrue(TestServer.page(notice(back)).contains("<h1>提前还车须知</h1>"));
        later();
        // The confirm button has the same id as on the relet screen; here it sends an ADVANCE
        // modify.
        back.findViewById(R.id.order_relet_sure_btn).performClick();
        AppRun.waitFor(300);

        String shown = text(back, R.id.order_relet_back_date_tv);
        assertEquals("ADVANCE", server.received.get("order/modify").get("type").getAsString());
        // The server's end time equals the return date the screen shows.
        assertEquals(shown, order.get("end_time").getAsString());
        assertEquals(View.VISIBLE, back.findViewById(R.id.order_relet_succ_ll).getVisibility());
        assertEquals(28679, shadowOf(back).getResultCode());
    }

    /** A complaint needs its type and text and is filed with the type chosen. */
    @Test
    public void complaintIsFiledWithTheChosenType() {
        order("O41", 5);
        Intent intent = new Intent(RuntimeEnvironment.application, ComplainActivity.class);
        intent.putExtra("ORDER_ID", "O41");
        // Opened directly with an order id, without going through the detail.
        ComplainActivity complain = AppRun.open(ComplainActivity.class, intent);
        // The submit button has no id used here, so it is found by its text.
        View commit = withText(complain.getWindow().getDecorView(), "提交");
        commit.performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        GridView types = complain.findViewById(R.id.complain_gv);
        // Position 1 of the type grid is sent as CAR_ISSUE below.
        types.performItemClick(null, 1, 1);
        commit.performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        ((EditText) complain.findViewById(R.id.complain_content_et)).setText("车内有异味");
        // Five characters typed against a limit of 200 leaves 195: 200 − 5 = 195.
        assertEquals("还可输入195个字", text(complain, R.id.complain_length_tv));
        commit.performClick();
        AppRun.waitFor(300);

        // The complaint is sent to the worksheet path with the type, the text and the order id.
        JsonObject sent = server.received.get("worksheet/worksheet/add");
        assertEquals("CAR_ISSUE", sent.get("type").getAsString());
        assertEquals("车内有异味", sent.get("feedback").getAsString());
        assertEquals("O41", sent.get("order_id").getAsString());
        assertEquals(View.VISIBLE, complain.findViewById(R.id.complain_succ_rl).getVisibility());
    }

    /**
     * Presses right once per star; each press adds one star here, as the ratings checked later
     * show (4 presses give a rate of 4).
     */
    private static void rate(RatingBar bar, int stars) {
        for (int i = 0; i < stars; i++) {
            // onKeyDown is called on the bar itself, so the bar needs no focus.
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    /** Each rating is asked for in turn; the mark reaches the order and the detail gets 28683. */
    @Test
    public void evaluationNeedsAllRatingsAndMarksTheOrder() {
        // A status-7 order: the detail offers evaluation on its submit button.
        order("O42", 7);
        OrderDetailActivity detail = detail("O42");
        assertEquals("评价送积分", text(detail, R.id.btn_orddtl_to_submit));
        detail.findViewById(R.id.btn_orddtl_to_submit).performClick();
        EvaluateActivity evaluate = follow(detail, EvaluateActivity.class);
        View submit = evaluate.findViewById(R.id.bottomBtn);

        // Submit checks the four ratings in a fixed order and shows the toast of the first one
        // missing, so each one is filled in after its toast.
        submit.performClick();
        assertEquals("亲，给个综合评价吧~", ShadowToast.getTextOfLatestToast());
        rate(evaluate.findViewById(R.id.ratingbar_general), 4);
        // Four stars show the matching label right away.
        assertEquals("比较满意，仍有改进空间", text(evaluate, R.id.tv_one_rating));
        submit.performClick();
        assertEquals("亲，给个服务质量评价吧~", ShadowToast.getTextOfLatestToast());
        rate(evaluate.findViewById(R.id.ratingbar_car_service), 5);
        submit.performClick();
        assertEquals("亲，给个流程便捷评价吧~", ShadowToast.getTextOfLatestToast());
        rate(evaluate.findViewById(R.id.ratingbar_precedure), 3);
        submit.performClick();
        assertEquals("亲，给个车辆整备的评价吧~", ShadowToast.getTextOfLatestToast());
        rate(evaluate.findViewById(R.id.ratingbar_car_condition), 2);
        ((EditText) evaluate.findViewById(R.id.ed_comment)).setText("车很干净 ");
        submit.performClick();
        AppRun.waitFor(500);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(28683, shadowOf(evaluate).getResultCode());
        // The first mark saved on the order holds the general rate, the comment, the service rate
        // and OWNER1 as its target.
        JsonObject mark = server.orders.get("O42").getAsJsonArray("marks").get(0).getAsJsonObject();
        assertEquals(4, mark.get("rate").getAsInt());
        assertEquals("车很干净", mark.get("comment").getAsString());
        assertEquals(5, mark.getAsJsonObject("service").get("rate").getAsInt());
        assertEquals("OWNER1", mark.get("to_id").getAsString());
    }

    /** The check-car list shows the take-over record; a damage opens its image page. */
    @Test
    public void checkCarListShowsTheRecordsAndADamage() {
        // A take-over record with mileage, fuel, accessories and one damage with image, position,
        // type and comment.
        JsonObject take = new JsonParser().parse("{\"miles\":12034,\"fuel\":\"8/16\",\"accessories\":[\"Y\",\"N\"],"
                + "\"validates\":[{\"image\":\"files/ad.png\",\"position_name\":\"左前门\",\"type_name\":\"划痕\","
                + "\"comments\":\"长约5厘米\"}]}").getAsJsonObject();
        JsonObject usage = new JsonObject();
        usage.add("take_car", take);
        // The record is put under usage.take_car on the order.
        order("O43", 5).add("usage", usage);
        OrderDetailActivity detail = detail("O43");
        detail.findViewById(R.id.btn_orddtl_checkcar_list).performClick();
        CheckCarListActivity list = follow(detail, CheckCarListActivity.class);
        AppRun.waitFor(200);

        // Spaces are removed because the shown value may have a space between the number and the
        // unit.
        assertEquals("12034KM", text(list, R.id.miles_value_tv).replace(" ", ""));
        RecyclerView damages = list.findViewById(R.id.car_images_rv);
        damages.measure(0, 0);
        damages.layout(0, 0, 720, 1000);
        // The first row of the damage list opens the image page for that damage.
        damages.getChildAt(0).performClick();
        CheckCarImageActivity image = follow(list, CheckCarImageActivity.class);
        assertEquals("左前门", text(image, R.id.position_tv));
        assertEquals("划痕", text(image, R.id.question_tv));
        assertEquals("长约5厘米", text(image, R.id.description_tv));
    }

    /** The bill, with fen, is offset by the deposit; the rest, kept off the balance here, is paid at the cashier, then accepted. */
    @Test
    public void settlementPaysWhatIsLeftAtTheCashier() {
        // A bill of 300.5 with a balance of 500: the deposit covers 200, so 100.5 is left once the
        // balance is unticked.
        order("O44", 6).getAsJsonObject("bill").addProperty("total_amount", "300.5");
        server.users.get(userId).addProperty("balance", 500);
        OrderDetailActivity detail = detail("O44");
        assertEquals("确认结算", text(detail, R.id.btn_orddtl_to_submit));
        detail.findViewById(R.id.btn_orddtl_to_submit).performClick();
        Intent settling = AppRun.nextStarted(detail);
        SettlementForRenterActivity settle = AppRun.open(SettlementForRenterActivity.class, settling);
        AppRun.waitFor(500);
        // The first calc asks the server to choose the offsets itself, which ticks the balance at
        // first.
        assertEquals("1", server.received.get("order/bill/calc").get("auto_calc").getAsString());
        assertTrue(((CheckBox) settle.findViewById(R.id.settle_account_cb)).isChecked());
        // Unticking the balance recalculates with only the deposit as an offset.
        settle.findViewById(R.id.settle_account_cb).performClick();
        AppRun.waitFor(500);

        assertTrue(((CheckBox) settle.findViewById(R.id.settle_deposit_cb)).isChecked());
        assertEquals("去支付", text(settle, R.id.settle_sure_btn));
        settle.findViewById(R.id.settle_sure_btn).performClick();
        Intent toCashier = AppRun.nextStarted(settle);
        assertEquals("PAY_SETTLEMENT", toCashier.getStringExtra("BUNDLE_EXTRA_KEY"));
        // The open 100.5 is passed rounded up to whole yuan: 101.
        assertEquals(101, toCashier.getIntExtra("MorePay", 0));
        // WeChat is pre-checked, not the balance; the balance, chosen, pays; the cashier hands the amount back and closes
        CashierDeskActivity cashier = AppRun.open(CashierDeskActivity.class, toCashier);
        AppRun.until(() -> !text(cashier, R.id.payAmount).isEmpty());
        // The cashier's row 1 starts checked; row 0 is the balance, which is then chosen.
        assertEquals(R.mipmap.icon_selector_checked,
                shadowOf(PaymentTest.row(cashier, 1).findViewById(R.id.selectIcon).getBackground()).getCreatedFromResId());
        PaymentTest.row(cashier, 0).performClick();
        cashier.findViewById(R.id.onPay).performClick();
        // The settlement screen finishes once the cashier has paid.
        assertTrue(AppRun.until(settle::isFinishing));

        assertTrue(cashier.isFinishing());
        // The 100.5 paid at the cashier reaches the bill accept in fen: 10050.
        assertEquals("10050", server.received.get("order/bill/accept").get("account_pay").getAsString());
        assertEquals(7, server.orders.get("O44").get("status").getAsInt());
        // 500 − 100.5 = 399.5, taken from the balance through the cashier.
        assertEquals(399.5, server.users.get(userId).get("balance").getAsDouble(), 0.001);
        // The settlement's own result code is passed back, and the detail reloads to the
        // evaluation stage.
        shadowOf(detail).receiveResult(settling, shadowOf(settle).getResultCode(), null);
        AppRun.waitFor(300);
        assertEquals("评价送积分", text(detail, R.id.btn_orddtl_to_submit));
    }

    /** What the offsets leave open is paid at the cashier even when it is under a yuan. */
    @Test
    public void settlementLeavingFenOpenGoesToTheCashier() {
        // The same bill of 300.5, but a balance of 100: 300.5 − 200 deposit − 100 balance leaves
        // 0.5.
        order("O44C", 6).getAsJsonObject("bill").addProperty("total_amount", "300.5");
        server.users.get(userId).addProperty("balance", 100);
        OrderDetailActivity detail = detail("O44C");
        detail.findViewById(R.id.btn_orddtl_to_submit).performClick();
        SettlementForRenterActivity settle = follow(detail, SettlementForRenterActivity.class);
        // The open amount is shown once the calc has answered.
        AppRun.until(() -> text(settle, R.id.settle_more_pay_tv).equals("¥0.5"));

        assertEquals("去支付", text(settle, R.id.settle_sure_btn));
        settle.findViewById(R.id.settle_sure_btn).performClick();
        // Even 0.5 goes to the cashier, rounded up to 1 in the extra.
        assertEquals(1, AppRun.nextStarted(settle).getIntExtra("MorePay", 0));
    }

    /** When the offsets cover the bill it is accepted: the balance is debited and the order settled. */
    @Test
    public void settlementCoveredByTheOffsetsIsAccepted() {
        // The fixture's default bill, with enough balance to cover it.
        order("O44B", 6);
        server.users.get(userId).addProperty("balance", 500);
        OrderDetailActivity detail = detail("O44B");
        detail.findViewById(R.id.btn_orddtl_to_submit).performClick();
        SettlementForRenterActivity settle = follow(detail, SettlementForRenterActivity.class);
        AppRun.waitFor(500);
        // Unticking the deposit leaves the balance to pay the whole bill.
        settle.findViewById(R.id.settle_deposit_cb).performClick();
        AppRun.waitFor(500);

        // With the deposit unticked, the recalc sends 0 for the deposit's part.
        assertEquals("0", server.received.get("order/bill/calc").get("deposit_pay").getAsString());
        // No open amount, so the button confirms the settlement instead of going to pay.
        assertEquals("确认结算", text(settle, R.id.settle_sure_btn));
        settle.findViewById(R.id.settle_sure_btn).performClick();
        AppRun.waitFor(500);

        assertEquals(7, server.orders.get("O44B").get("status").getAsInt());
        // 500 − 200 leaves 300 debited from the balance for the bill.
        assertEquals(200, server.users.get(userId).get("balance").getAsInt());
        assertEquals(28682, shadowOf(settle).getResultCode());
    }

    /** After a booking whose rent was prepaid, the settlement asks nothing of the balance. */
    @Test
    public void settlementAfterAPrepaidRentAsksNothingMore() {
        // Booked and paid from a balance of 1000; after the rent 640 is left.
        JsonObject order = bookedAndPaid("13900000013");
        order.addProperty("status", 6); // the car is back
        OrderDetailActivity detail = detail(order.get("orderid").getAsString());
        detail.findViewById(R.id.btn_orddtl_to_submit).performClick();
        SettlementForRenterActivity settle = follow(detail, SettlementForRenterActivity.class);
        // The balance line is filled in once the calc answers; it starts with a minus sign.
        AppRun.until(() -> text(settle, R.id.settle_account_tv).startsWith("-"));
        // Nothing is drawn from the 640 available, and nothing is open.
        assertEquals("-¥0 (可用¥640)", text(settle, R.id.settle_account_tv));
        assertEquals("¥0", text(settle, R.id.settle_more_pay_tv));
        settle.findViewById(R.id.settle_sure_btn).performClick();
        AppRun.until(settle::isFinishing);

        assertEquals(7, order.get("status").getAsInt());
        // The balance after settling is still 640.
        assertEquals(640, server.users.get(order.get("user_id").getAsString()).get("balance").getAsInt());
    }

    /** With a relet still unpaid the card offers to pay it or to cancel it, which the server drops. */
    @Test
    public void unpaidReletCanBeCancelled() {
        JsonObject order = order("O39B", 5);
        JsonObject relet = new JsonObject();
        // An unpaid relet ending 72 hours from now for 100; with it the detail's buttons change to
        // pay and cancel relet.
        relet.addProperty("end_time", OrderFixtures.hoursFromNow(72));
        relet.addProperty("total_amount", 100);
        order.add("relet", relet);
        OrderDetailActivity detail = detail("O39B");

        assertEquals("去支付", text(detail, R.id.btn_orddtl_to_renew));
        // With an unpaid relet, the return-early button asks whether to cancel the relet.
        detail.findViewById(R.id.btn_orddtl_to_return_in_advance).performClick();
        assertEquals("确定要取消续租？", dialogMessage());
        // Confirming the dialog sends the cancel; the wait lets the server drop the relet and the
        // detail reload.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        AppRun.waitFor(300);

        assertFalse(order.has("relet"));
        // With the relet gone, the button offers relet again.
        assertEquals("续租", text(detail, R.id.btn_orddtl_to_renew));
    }

    /** An order already marked is refused by the server; the page shows why and stays. */
    @Test
    public void secondEvaluationIsRefused() {
        JsonObject order = order("O42B", 10);
        // The order already has one mark, which the server counts when refusing a second.
        order.add("marks", new JsonParser().parse("[{\"rate\":5}]"));
        Intent intent = new Intent(RuntimeEnvironment.application, EvaluateActivity.class);
        intent.putExtra("ORDER_ID", "O42B");
        intent.putExtra("CMMT_SINGLE_ID", "OWNER1");
        // Opened directly with the order and target ids, so all four ratings can be given before a
        // single submit.
        EvaluateActivity evaluate = AppRun.open(EvaluateActivity.class, intent);
        rate(evaluate.findViewById(R.id.ratingbar_general), 5);
        rate(evaluate.findViewById(R.id.ratingbar_car_service), 5);
        rate(evaluate.findViewById(R.id.ratingbar_precedure), 5);
        rate(evaluate.findViewById(R.id.ratingbar_car_condition), 5);
        evaluate.findViewById(R.id.bottomBtn).performClick();

        assertEquals("当前订单不能评价", AppRun.toast("当前订单不能评价"));
        // The screen stays open on the refusal, and no mark is added.
        assertFalse(evaluate.isFinishing());
        assertEquals(1, order.getAsJsonArray("marks").size());
    }
}

