/*
 * Tests the booking screen end to end against TestServer. loggedIn() puts a user with a 30 yuan
 * coupon and 10 coins into the server's state and logs them in, and booking() reaches the booking
 * screen from the car detail that CarsTest opens. sent() and orderOf() read what the app sent and
 * what the server stored, so each test checks both the screen and the request behind it. Totals
 * are checked after each choice (service, coupon, coins and activity) and against the cost
 * detail's breakdown.
 */
package com.valsatro.school;

import static com.valsatro.school.CarsTest.text;
import static com.valsatro.school.CarsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvevik.sineo.library.util.AppCache;
import com.valsatro.school.activity.ActivitiesDiscountActivity;
import com.valsatro.school.mvp.bookcar.BookCarActivity;
import com.valsatro.school.mvp.car.details.CarTypeInfoActivity;
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity;
import com.valsatro.school.mvp.orderlist.costdetail.CostDetailActivity;
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity;
import com.valsatro.school.mvp.user.coupon.CouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void setUp() {
        TestServer.url();
    }

    /** Frees the cars this test's orders hold, as the next test books the same window. */
    @After
    public void tearDown() {
        // Matches the ids loggedIn() gives, B followed by the phone.
        TestServer.state().orders.values().removeIf(order -> order.has("user_id") && order.get("user_id").getAsString().startsWith("B"));
    }

    /**
     * A user of the phone with the given real-name state (auth status_code), a 30 yuan coupon and 10 coins,
     * logged in through the login screen.
     */
    static JsonObject loggedIn(String phone, int authCode) {
        // The coupon's dates reach well past today, so it stays in date whenever the tests run.
        // Each call builds a fresh user object, so one test's changes don't carry into another.
        JsonObject user = new JsonParser().parse("{\"name\": \"张三\", \"balance\": 0, \"wkcoin\": 10,"
                + " \"coupons\": [{\"id\": \"C1\", \"couponcode\": \"NEW30\", \"name\": \"新人券\", \"amount\": 30, \"type\": 1, \"used\": 0, \"avai\": 1,"
                + " \"start_date\": \"2020-01-01\", \"expdate\": \"2099-12-31\"}]}").getAsJsonObject();
        user.addProperty("id", "B" + phone);
        user.addProperty("uid", phone);
        JsonObject auth = new JsonObject();
        auth.addProperty("status_code", authCode);
        user.add("auth", auth);
        // Stored before the login runs, so the user is in the server's state when the app first
        // loads it.
        TestServer.state().users.put("B" + phone, user);
        AppRun.login(phone);
        return user;
    }

    /** The booking screen, opened from the car detail's booking button (over two weekdays). */
    static BookCarActivity booking() {
        // Two weekdays from CarsTest, the window the prices below assume, such as rent ¥300 as two
        // days at ¥150.
        return booking(CarsTest.weekdays(2));
    }

    static BookCarActivity booking(String[] window) {
        CarTypeInfoActivity info = CarsTest.carDetail(window);
        info.findViewById(R.id.onBookCar).performClick();
        // The detail is cached for the booking screen on the IO thread, as it is while the screen starts.
        AppRun.until(() -> new AppCache(info).getCarDetailJson().contains("car_type_id"));
        // The toast from before opening is kept, so a new toast can be told apart from an old one.
        String before = AppRun.toast();
        BookCarActivity book = AppRun.open(BookCarActivity.class, AppRun.nextStarted(info));
        // Waits until the total is filled or a new toast appears, so a window the site refuses
        // returns the screen without waiting the full 5 s.
        AppRun.until(() -> text(book, R.id.bookAmount).length() > 0 || !java.util.Objects.equals(before, AppRun.toast()));
        return book;
    }

    static View service(Activity book, int index) {
        // Index 0 is the first optional service, sent below as OS1. Index 1 is the second, sent as
        // OS2, which needs insured persons.
        return ((ViewGroup) book.findViewById(R.id.optional_service_content_ll)).getChildAt(index);
    }

    static <T extends View> T first(View root, Class<T> type) {
        // Depth-first: the root first, then each child's subtree in order; null when nothing
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user's latest order on the server. */
    static JsonObject orderOf(JsonObject user) {
        JsonObject latest = null;
        for (JsonObject order : TestServer.state().orders.values()) {
            // Keeps the last match in the map's iteration order, and null when the user has none.
            if (user.get("id").equals(order.get("user_id"))) {
                latest = order;
            }
        }
        return latest;
    }

    static JsonObject sent(String path) {
        // Looked up by path in the server's received map; tests read it after each action to see
        // the request the app sent there.
        return TestServer.state().received.get(path);
    }

    @Test
    public void bookingPricesEachChoiceAndSubmitsTheOrder() {
        JsonObject user = loggedIn("13900000031", 1);
        BookCarActivity book = booking();
        String[] window = CarsTest.weekdays(2);

        assertEquals("大众 朗逸", text(book, R.id.bookCarType));
        assertEquals("北京 - 北大东门网点", text(book, R.id.bookFromAddress));
        // The calc request starts at the window's first day, so the screen priced the window that
        // was asked for.
        assertEquals(window[0], sent("order/calc").get("start_time").getAsString());
        assertEquals("租满2天立减50元", text(book, R.id.bookActivityInfo));
        assertEquals("活动与优惠券不可共享", text(book, R.id.bookCouponInfo));
        assertEquals("¥10", text(book, R.id.bookWkCoinInfo));
        // Worked total: rent 300, insurance 100 and others 20 make 420; minus the 50 activity and
        // the 10 coins gives 360.
        assertEquals("总计￥360", text(book, R.id.bookAmount));

        // Choosing the first service adds ¥40 over the window, so 360 becomes 400.
        service(book, 0).findViewById(R.id.btn_linear).performClick();
        AppRun.waitFor(300);
        assertEquals("[\"OS1\"]", sent("order/calc").get("optional_service").toString());
        assertEquals("¥40", text(service(book, 0), R.id.addition0_total_price_tv));
        assertEquals("总计￥400", text(book, R.id.bookAmount));

        book.findViewById(R.id.mLayoutCoupons).performClick();
        Intent pick = AppRun.nextStarted(book);
        CouponActivity coupons = AppRun.open(CouponActivity.class, pick);
        AppRun.waitFor(200);
        RecyclerView list = first(coupons.getWindow().getDecorView(), RecyclerView.class);
        list.getLayoutManager().findViewByPosition(0).performClick();
        // The coupon screen's result is handed back to the booking screen by hand, as Robolectric
        // does not deliver it.
        shadowOf(book).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        AppRun.waitFor(300);
        // The coupon replaces the activity: 400 + 50 − 30 = 420.
        assertEquals("[\"COUPON\",\"ACTIVITY\"]", sent("order/calc").get("switch").toString());
        assertEquals("¥30", text(book, R.id.bookCouponInfo));
        assertEquals("总计￥420", text(book, R.id.bookAmount));

        // Unchecking coins removes their 10 off, so 420 becomes 430.
        book.findViewById(R.id.bookWkCoin).performClick();
        AppRun.waitFor(300);
        assertEquals("总计￥430", text(book, R.id.bookAmount));
        ((EditText) book.findViewById(R.id.et_recommend_code)).setText("INV888");
        // Submit stays disabled until the agreement row is tapped.
        assertTrue(!book.findViewById(R.id.onSubmit).isEnabled());
        book.findViewById(R.id.mLayoutAgreement).performClick();
        book.findViewById(R.id.onSubmit).performClick();
        Intent cashier = AppRun.nextStarted(book);

        JsonObject order = orderOf(user);
        // The stored order matches the screen's last total, and the chosen coupon is marked used
        // on the user.
        assertEquals(430, order.get("amount").getAsInt());
        assertEquals("INV888", sent("order/add").get("inviter_code").getAsString());
        assertEquals(1, user.getAsJsonArray("coupons").get(0).getAsJsonObject().get("used").getAsInt());
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        // With an amount due, submitting goes to the cashier for the rent and finishes the booking
        // screen.
        assertEquals("RENT", cashier.getStringExtra("BUNDLE_EXTRA_KEY"));
        assertTrue(book.isFinishing());
    }

    /** Coins switched off and on again come back; a booking they pay in full opens its order detail. */
    @Test
    public void coinsSwitchedOffAndOnComeBackAndABookingWithNothingDueOpensItsOrderDetail() {
        JsonObject user = loggedIn("13900000036", 1);
        // The returned object is the one put into the server's state, so raising the coins here is
        // what the booking screen reads.
        user.addProperty("wkcoin", 1000);
        BookCarActivity book = booking();
        // 1000 coins cover the whole 370 due, so the total shows 0.
        assertEquals("总计￥0", text(book, R.id.bookAmount));
        book.findViewById(R.id.bookWkCoin).performClick();
        // Without coins the total is 360 + 10 = 370. Switching them back on returns it to 0, so no
        // coins are lost by the round trip.
        assertTrue(AppRun.until(() -> "总计￥370".equals(text(book, R.id.bookAmount))));
        book.findViewById(R.id.bookWkCoin).performClick();
        assertTrue(AppRun.until(() -> "总计￥0".equals(text(book, R.id.bookAmount))));
        assertTrue(((CheckBox) book.findViewById(R.id.bookWkCoin)).isChecked());

        book.findViewById(R.id.mLayoutAgreement).performClick();
        book.findViewById(R.id.onSubmit).performClick();
        Intent next = AppRun.nextStarted(book);
        // Nothing is due, so submitting skips the cashier and opens the new order's detail.
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderOf(user).get("orderid").getAsString(), next.getStringExtra("ORDER_ID"));
        assertEquals("待取车", orderOf(user).get("status_name").getAsString());
    }

    /** The price cells of a cost detail's price grid that read the text. */
    static int cells(Activity cost, String text) {
        GridView grid = cost.findViewById(R.id.priceRv);
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Only visible price texts count, so a cell whose text is hidden does not add even if
            // it holds the text.
            if (cell.findViewById(R.id.order_detail_price_text).getVisibility() == View.VISIBLE
                    && text.equals(text(cell, R.id.order_detail_price_text))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void costDetailShowsTheEstimateWhileBookingAndTheBillOfTheOrder() {
        JsonObject user = loggedIn("13900000032", 1);
        BookCarActivity book = booking();
        book.findViewById(R.id.bookCostDetail).performClick();
        CostDetailActivity estimate = AppRun.open(CostDetailActivity.class, AppRun.nextStarted(book));

        // Rent ¥300 is two days at the ¥150 daily price, and opening the rent row shows one ¥150
        // cell per day.
        assertEquals("¥300", text(estimate, R.id.rent_cost));
        assertEquals("(¥25/小时 ¥150/日均)", text(estimate, R.id.rent_price));
        estimate.findViewById(R.id.ll_open_rent).performClick();
        AppRun.waitFor(100);
        assertEquals(2, cells(estimate, "¥150"));
        assertEquals("¥100", text(estimate, R.id.insurance_cost));
        assertEquals("(¥5/小时 ¥50/天)", text(estimate, R.id.insurance_price));
        assertEquals("¥20", text(estimate, R.id.others_cost));
        assertEquals("¥50", text(estimate, R.id.discount_cost));
        assertEquals("¥10", text(estimate, R.id.tv_discount_wkcoin_amount));
        // The amount before discounts is 300 + 100 + 20 = 420. The ¥50 activity and the ¥10 coins
        // bring it to the 360 the booking shows.
        assertEquals("¥420", text(estimate, R.id.cope_with_cost));
        assertEquals("0分", text(estimate, R.id.tv_time_out));

        book.findViewById(R.id.mLayoutAgreement).performClick();
        book.findViewById(R.id.onSubmit).performClick();
        AppRun.nextStarted(book);
        // The order detail is opened with an intent built here, keyed by the stored order's id,
        // because the submit went to the cashier.
        Intent intent = new Intent(book, OrderDetailActivity.class);
        intent.putExtra("ORDER_ID", orderOf(user).get("orderid").getAsString());
        OrderDetailActivity detail = AppRun.open(OrderDetailActivity.class, intent);
        AppRun.waitFor(500);
        detail.findViewById(R.id.cost_detail_ll).performClick();
        CostDetailActivity bill = AppRun.open(CostDetailActivity.class, AppRun.nextStarted(detail));

        // The stored order's bill must show the same figures as the estimate.
        assertEquals("¥300", text(bill, R.id.rent_cost));
        bill.findViewById(R.id.ll_open_rent).performClick();
        AppRun.waitFor(100);
        assertEquals(2, cells(bill, "¥150"));
        assertEquals("(¥5/小时 ¥50/天)", text(bill, R.id.insurance_price));
        assertEquals("¥20", text(bill, R.id.others_cost));
        assertEquals("¥10", text(bill, R.id.tv_discount_wkcoin_amount));
        assertEquals("¥420", text(bill, R.id.cope_with_cost));

        // a bill with fen in its service and coin amounts is shown whole
        JsonObject fen = orderOf(user).getAsJsonObject("bill");
        // The stored bill is edited in place, so the reopened detail loads these fen amounts.
        fen.add("optional_service", new JsonParser().parse("[{name: '儿童座椅', amount: '20.5'}]"));
        fen.addProperty("wkcoin_pay", "10.5");
        OrderDetailActivity reloaded = AppRun.open(OrderDetailActivity.class, intent);
        AppRun.waitFor(500);
        reloaded.findViewById(R.id.cost_detail_ll).performClick();
        CostDetailActivity withFen = AppRun.open(CostDetailActivity.class, AppRun.nextStarted(reloaded));
        // Others now reads 40.5, the ¥20.5 service plus the ¥20 seen before, and the coins read
        // 10.5: fractions are kept, not rounded.
        assertEquals("¥40.5", text(withFen, R.id.others_cost));
        assertEquals("¥10.5", text(withFen, R.id.tv_discount_wkcoin_amount));
    }

    @Test
    public void insuredPersonsAreCheckedWhenAddedAndNeededBeforeSubmitting() {
        JsonObject user = loggedIn("13900000033", 1);
        // Cleared so the null check below cannot see a submit from an earlier test.
        TestServer.state().received.remove("order/add");
        BookCarActivity book = booking();
        View insured = service(book, 1);
        insured.findViewById(R.id.btn_linear).performClick();
        AppRun.waitFor(300);
        book.findViewById(R.id.mLayoutAgreement).performClick();
        book.findViewById(R.id.onSubmit).performClick();
        // The second service needs at least one insured person; without one, the submit stops at a
        // toast and sends nothing.
        assertEquals("您还没有被保人哦，赶紧添加吧~", AppRun.toast());
        assertNull(sent("order/add"));

        insured.findViewById(R.id.add_person_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.add_person_dialog_name_et);
        EditText phone = dialog.findViewById(R.id.add_person_dialog_phone_et);
        EditText id = dialog.findViewById(R.id.add_person_dialog_idcode_et);
        name.setText("李四");
        // The checks show in turn, and a 7-digit phone is refused first.
        phone.setText("1390000");
        id.setText("11010119900101123X");
        dialog.findViewById(R.id.onAddPerson).performClick();
        assertEquals("手机号输入有误", AppRun.toast());
        phone.setText("13900000034");
        // A 15-character id gets the prompt for an id, and an 18-character id ending in A is
        // refused; ending in X passes.
        id.setText("110101199001011");
        dialog.findViewById(R.id.onAddPerson).performClick();
        assertEquals("请输入身份证号", AppRun.toast());
        id.setText("11010119900101123A");
        dialog.findViewById(R.id.onAddPerson).performClick();
        assertEquals("身份证号输入有误", AppRun.toast());
        id.setText("11010119900101123X");
        dialog.findViewById(R.id.onAddPerson).performClick();
        AppRun.waitFor(300);

        // Once the person is accepted, the dialog closes and a new calc goes out with the service
        // and the person.
        assertFalse(dialog.isShowing());
        JsonObject calc = sent("order/calc");
        assertEquals("[\"OS2\"]", calc.get("optional_service").toString());
        assertEquals("李四", calc.getAsJsonArray("insured").get(0).getAsJsonObject().get("name").getAsString());
        // The second service costs ¥20 over the window.
        assertEquals("¥20", text(insured, R.id.addition0_total_price_tv));
        book.findViewById(R.id.onSubmit).performClick();
        AppRun.nextStarted(book);
        assertEquals("11010119900101123X", orderOf(user).getAsJsonArray("insured").get(0).getAsJsonObject().get("idcard_no").getAsString());
    }

    @Test
    public void activityChoiceRepricesAndTimesTheSiteRefusesOrThatArePastStopTheOrder() {
        loggedIn("13900000035", 1);
        // Cleared first, because the last check asserts that no order was sent.
        TestServer.state().received.remove("order/add");
        BookCarActivity book = booking();
        book.findViewById(R.id.mLayoutActivity).performClick();
        Intent pick = AppRun.nextStarted(book);
        ActivitiesDiscountActivity activities = AppRun.open(ActivitiesDiscountActivity.class, pick);
        View first = row(activities, R.id.activities_discount_recycler, 1);
        assertEquals("新生专享  (每单立减20元)", text(first, R.id.item_activities_discount_content));
        first.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_discount_ok).performClick();
        // Handed back by hand, as with the coupon.
        shadowOf(book).receiveResult(pick, shadowOf(activities).getResultCode(), shadowOf(activities).getResultIntent());
        AppRun.waitFor(300);
        assertEquals("A1", sent("order/calc").get("activity_id").getAsString());
        assertEquals("每单立减20元", text(book, R.id.bookActivityInfo));
        // Activity A1 takes 20 off instead of 50: 360 + 50 − 20 = 390.
        assertEquals("总计￥390", text(book, R.id.bookAmount));

        String[] evening = CarsTest.weekdays(1);
        // Pickup at 21:00 falls outside the site's hours, so booking() returns on the toast and
        // submit stays disabled.
        evening[0] = evening[0].replace("10:00", "21:00");
        book = booking(evening);
        assertEquals("取还车时间需在网点营业时间08:00-20:00内", AppRun.toast());
        assertFalse(book.findViewById(R.id.onSubmit).isEnabled());

        // Cleared so the dialog read below is the one this submit shows.
        ShadowDialog.reset();
        String[] past = CarsTest.weekdays(1);
        // Yesterday at 10:00, now minus 86,400,000 ms (one day). The time is refused in a dialog
        // and no order is sent.
        past[0] = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)) + " 10:00";
        book = booking(past);
        book.findViewById(R.id.mLayoutAgreement).performClick();
        book.findViewById(R.id.onSubmit).performClick();
        assertEquals("取车时间需要在当前时间之后", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertNull(sent("order/add"));
    }
}
