package com.valsatro.school;

import static com.valsatro.school.CarsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsatro.school.mvp.bookcar.BookCarActivity;
import com.valsatro.school.mvp.car.details.CarTypeInfoActivity;
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity;
import com.valsatro.school.mvp.user.coupon.CouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void setUp() {
        TestServer.url();
    }

    /**
     * A user of the phone with the given real-name state (auth status_code), a 30 yuan coupon and 10 coins,
     * logged in through the login screen.
     */
    static JsonObject loggedIn(String phone, int authCode) {
        JsonObject user = new JsonParser().parse("{\"name\": \"张三\", \"balance\": 0, \"wkcoin\": 10,"
                + " \"coupons\": [{\"id\": \"C1\", \"name\": \"新人券\", \"amount\": 30, \"type\": 1, \"used\": 0, \"avai\": 1,"
                + " \"start_date\": \"2020-01-01\", \"expdate\": \"2099-12-31\"}]}").getAsJsonObject();
        user.addProperty("id", "B" + phone);
        user.addProperty("uid", phone);
        JsonObject auth = new JsonObject();
        auth.addProperty("status_code", authCode);
        user.add("auth", auth);
        TestServer.state().users.put("B" + phone, user);
        AppRun.login(phone);
        return user;
    }

    /** The booking screen, opened from the car detail's booking button. */
    static BookCarActivity booking() {
        CarTypeInfoActivity info = CarsTest.carDetail();
        info.findViewById(R.id.onBookCar).performClick();
        BookCarActivity book = AppRun.open(BookCarActivity.class, AppRun.nextStarted(info));
        AppRun.waitFor(500);
        return book;
    }

    static View service(Activity book, int index) {
        return ((ViewGroup) book.findViewById(R.id.optional_service_content_ll)).getChildAt(index);
    }

    static <T extends View> T first(View root, Class<T> type) {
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
            if (user.get("id").equals(order.get("user_id"))) {
                latest = order;
            }
        }
        return latest;
    }

    static JsonObject sent(String path) {
        return TestServer.state().received.get(path);
    }

    @Test
    public void bookingPricesEachChoiceAndSubmitsTheOrder() {
        JsonObject user = loggedIn("13900000031", 1);
        BookCarActivity book = booking();
        String[] window = CarsTest.weekdays(2);

        assertEquals("大众 朗逸", text(book, R.id.bookCarType));
        assertEquals("北京 - 北大东门网点", text(book, R.id.bookFromAddress));
        assertEquals(window[0], sent("order/calc").get("start_time").getAsString());
        assertEquals("租满2天立减50元", text(book, R.id.bookActivityInfo));
        assertEquals("活动与优惠券不可共享", text(book, R.id.bookCouponInfo));
        assertEquals("¥10", text(book, R.id.bookWkCoinInfo));
        assertEquals("总计￥360", text(book, R.id.bookAmount));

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
        shadowOf(book).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        AppRun.waitFor(300);
        assertEquals("[\"COUPON\",\"ACTIVITY\"]", sent("order/calc").get("switch").toString());
        assertEquals("¥30", text(book, R.id.bookCouponInfo));
        assertEquals("总计￥420", text(book, R.id.bookAmount));

        book.findViewById(R.id.bookWkCoin).performClick();
        AppRun.waitFor(300);
        assertEquals("总计￥430", text(book, R.id.bookAmount));
        ((EditText) book.findViewById(R.id.et_recommend_code)).setText("INV888");
        assertTrue(!book.findViewById(R.id.onSubmit).isEnabled());
        book.findViewById(R.id.mLayoutAgreement).performClick();
        book.findViewById(R.id.onSubmit).performClick();
        Intent cashier = AppRun.nextStarted(book);

        JsonObject order = orderOf(user);
        assertEquals(430, order.get("amount").getAsInt());
        assertEquals("INV888", sent("order/add").get("inviter_code").getAsString());
        assertEquals(1, user.getAsJsonArray("coupons").get(0).getAsJsonObject().get("used").getAsInt());
        assertEquals(CashierDeskActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("RENT", cashier.getStringExtra("BUNDLE_EXTRA_KEY"));
        assertTrue(book.isFinishing());
    }
}
