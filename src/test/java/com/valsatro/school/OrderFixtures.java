/*
 * Builds order JSON shaped like what a booking leaves on the server and stores it in
 * ServerState.orders under its id, replacing any order with that id. Each order uses one site for
 * both pick-up and return, ends two days ahead, and has three deposits, of which only the car
 * deposit is paid. Times come from hoursFromNow, so pay countdowns and due checks are relative to
 * when the test runs. login signs a renter in through the app and returns the id saved for them.
 */
package com.valsatro.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.valsatro.stubserver.ServerState;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

/** Orders put into the stand-in server's state as a booking through the app would leave them, and the renter's session. */
final class OrderFixtures {
    private OrderFixtures() {
    }

    /** Logs the renter with this phone in through the login screen; returns the user's id. */
    static String login(String phone) {
        AppRun.login(phone);
        // The id is read back from UserPrefs after the login flow saved it, so callers get the id
        // the server assigned.
        return new UserPrefs(RuntimeEnvironment.application).getUserId();
    }

    /** A time some hours from now, as the app writes it. */
    static String hoursFromNow(int hours) {
        // The hours are multiplied as a long, so large counts do not overflow an int. Negative
        // hours give past times, for example -24 is one day before now. The format stops at
        // minutes.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + hours * 3_600_000L));
    }

    /** An order of the user in the given status, with its car, sites, bill and deposits, put on the server. */
    static JsonObject order(ServerState state, String userId, String id, int status) {
        JsonObject site = new JsonParser().parse("{\"siteid\":\"S1\",\"name\":\"北门网点\",\"city\":\"济南市\","
                + "\"cityid\":\"370100\",\"phone\":\"0531-8888\",\"address\":\"经十路1号\","
                + "\"location\":{\"lat\":36.65,\"lng\":117.12}}").getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        o.addProperty("orderid", id);
        o.addProperty("status", status);
        o.addProperty("status_name", "状态" + status);
        o.addProperty("carid", "C1");
        o.addProperty("car_type_id", "T1");
        o.addProperty("ownerid", "OWNER1");
        o.addProperty("type", "大众朗逸");
        o.addProperty("number", "鲁A12345");
        o.addProperty("pic", "files/ad.png");
        o.addProperty("start_time", hoursFromNow(-24));
        o.addProperty("end_time", hoursFromNow(48));
        o.addProperty("submit_time", "2026-01-01 09:00:00");
        // Seconds are appended because this field carries them, while hoursFromNow stops at
        // minutes.
        o.addProperty("auto_cancel_time", hoursFromNow(1) + ":00");
        o.addProperty("address", "经十路1号");
        o.addProperty("return_address", "经十路1号");
        o.add("site", site);
        // The deep copy keeps the return site a separate object, so editing one site leaves the
        // other unchanged.
        o.add("return_site", site.deepCopy());
        o.addProperty("day_price", "100");
        o.addProperty("remote", 1);
        JsonObject bill = new JsonObject();
        bill.addProperty("total_amount", "300");
        o.add("bill", bill);
        JsonArray deposits = new JsonArray();
        deposits.add(deposit("RENT", 300, 0));
        deposits.add(deposit("DEPOSIT_FOR_CAR", 200, 1));
        deposits.add(deposit("DEPOSIT_FOR_ILLEGAL", 100, 0));
        o.add("deposit", deposits);
        JsonObject description = new JsonObject();
        description.addProperty("header", "请尽快完成支付");
        description.addProperty("warm", "取车时请带好驾驶证");
        o.add("order_description", description);
        state.orders.put(id, o);
        return o;
    }

    /**
     * enabled is the inverse of payed, and the status code and name follow payed. Paid gives
     * enabled 0 and code 1; unpaid gives enabled 1 and code 2.
     */
    private static JsonObject deposit(String type, int amount, int payed) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("amount", amount);
        d.addProperty("payed", payed);
        d.addProperty("enabled", 1 - payed);
        d.addProperty("status_code", payed == 1 ? 1 : 2);
        d.addProperty("status_name", payed == 1 ? "已支付" : "待支付");
        return d;
    }
}
