// Stand-in server for the app's back end (the real one can't be had): the wallet endpoints (balance records, coupons, coins, points).
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The wallet of each user lives in the user's JsonObject: "balance" (yuan; Payments pays from it and
 * recharges it) with "account_records" ({time, amount, type}), "coupons" (CouponBean fields plus "used"),
 * "wkcoin" with "wkcoin_records" ({time, amount, type}) and "jf" with "jf_records" ({time, point,
 * status_name}). Records are kept oldest first and answered newest first. Redeemable codes are the
 * catalogue's "coupon_codes".
 */
public class Wallet {

    static void register(Map<String, Handler> handlers) {
        handlers.put("account/get_records", Wallet::getRecords);
        handlers.put("account/coupon/get_coupons", Wallet::getCoupons);
        handlers.put("account/coupon/active", Wallet::activateCoupon);
        handlers.put("account/wkcoin/get_records", Wallet::getWkcoinRecords);
        handlers.put("account/jf/get_records", Wallet::getJfRecords);
    }

    /**
     * The user's account as the app's AccountResult / AccountBean (user detail, login): amounts in whole
     * yuan, and the methods a recharge can use (not the balance, 8).
     */
    public static JsonObject account(JsonObject user, ServerState state) {
        int total = (int) Math.floor(number(user, "balance").doubleValue());
        JsonObject account = new JsonObject();
        account.addProperty("total_amount", total);
        account.addProperty("frozen_amount", 0);
        account.addProperty("available_amount", total);
        account.addProperty("wkcoin", number(user, "wkcoin").intValue());
        account.addProperty("wkcoin_transfer", number(user, "wkcoin_transfer").intValue());
        account.addProperty("jf", number(user, "jf").intValue());
        account.addProperty("coupon", coupons(user, 0, new JsonArray()).size());
        JsonArray methods = new JsonArray();
        for (JsonElement m : state.list("pay_methods")) {
            if (m.getAsJsonObject().get("id").getAsInt() != 8) {
                methods.add(m);
            }
        }
        account.add("pay_method_avai", methods);
        return account;
    }

    /** Adds a balance record (type 1 income, 2 spending, 3 recharge, 4 withdrawal, 5 frozen, 6 unfrozen). */
    public static void addRecord(JsonObject user, int type, double amount) {
        JsonObject record = new JsonObject();
        record.addProperty("time", now(0));
        record.addProperty("amount", amount);
        record.addProperty("type", type);
        Users.list(user, "account_records").add(record);
    }

    /** account/get_records (ApiClient): GetRecordsRequest {uid, page, page_size} gives {records}. */
    static JsonObject getRecords(ApiCall call, ServerState state) throws ApiError {
        JsonObject result = new JsonObject();
        result.add("records", page(Users.list(state.user(call), "account_records"), call));
        return result;
    }

    /** account/wkcoin/get_records: GetWkrecordsRequest {uid, page, page_size} gives {total, records}. */
    static JsonObject getWkcoinRecords(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        JsonObject result = new JsonObject();
        result.addProperty("total", number(user, "wkcoin"));
        result.add("records", page(Users.list(user, "wkcoin_records"), call));
        return result;
    }

    /** account/jf/get_records (ApiClient): GetJFRecordsRequest {uid, page, page_size} gives {total, records}. */
    static JsonObject getJfRecords(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        JsonObject result = new JsonObject();
        result.addProperty("total", number(user, "jf").intValue());
        result.add("records", page(Users.list(user, "jf_records"), call));
        return result;
    }

    /**
     * account/coupon/get_coupons: CouponsRequest {uid, page, page_size, status 0 unused / 1 used / 2 expired,
     * types (groupids)} gives the counts of each status and the page of that status, latest first.
     */
    static JsonObject getCoupons(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        JsonArray types = call.params.has("types") ? call.params.getAsJsonArray("types") : new JsonArray();
        JsonObject result = new JsonObject();
        result.addProperty("unused", coupons(user, 0, types).size());
        result.addProperty("used", coupons(user, 1, types).size());
        result.addProperty("expired", coupons(user, 2, types).size());
        result.add("coupons", page(coupons(user, call.params.get("status").getAsInt(), types), call));
        return result;
    }

    /**
     * account/coupon/active: AddCouponRequest {uid, couponcode} puts the coupon of a catalogue code into the
     * caller's account, valid from now for the code's valid_days. Each code is redeemed once.
     */
    static JsonObject activateCoupon(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        String code = call.str("couponcode");
        JsonObject template = null;
        for (JsonElement e : state.list("coupon_codes")) {
            if (e.getAsJsonObject().get("couponcode").getAsString().equalsIgnoreCase(code)) {
                template = e.getAsJsonObject();
            }
        }
        if (template == null) {
            throw new ApiError("1", "兑换码不存在");
        }
        int count = 0;
        for (JsonObject u : state.users.values()) {
            for (JsonElement c : Users.list(u, "coupons")) {
                count++;
                if (c.getAsJsonObject().has("couponcode")
                        && c.getAsJsonObject().get("couponcode").getAsString().equalsIgnoreCase(code)) {
                    throw new ApiError("1", "兑换码已被使用");
                }
            }
        }
        JsonObject coupon = template.deepCopy();
        int days = coupon.remove("valid_days").getAsInt();
        coupon.addProperty("id", String.valueOf(1001 + count));
        coupon.addProperty("start_date", now(0));
        coupon.addProperty("expdate", now(days).substring(0, 10) + " 23:59:59");
        coupon.addProperty("used", 0);
        Users.list(user, "coupons").add(coupon);
        return new JsonObject();
    }

    /** The user's coupons of one status (0 unused, 1 used, 2 expired) in the groups named, latest first. */
    private static JsonArray coupons(JsonObject user, int status, JsonArray types) {
        String now = now(0);
        JsonArray found = new JsonArray();
        for (JsonElement e : Users.list(user, "coupons")) {
            JsonObject c = e.getAsJsonObject();
            int s = c.get("used").getAsInt() == 1 ? 1 : c.get("expdate").getAsString().compareTo(now) < 0 ? 2 : 0;
            if (s == status && (types.size() == 0 || types.contains(c.get("groupid")))) {
                found.add(c);
            }
        }
        return found;
    }

    /** One page (page from 1, page_size) of the list, newest (last added) first. */
    private static JsonArray page(JsonArray all, ApiCall call) {
        int page = Math.max(1, call.params.get("page").getAsInt());
        int size = call.params.get("page_size").getAsInt();
        List<JsonElement> newest = new ArrayList<>();
        all.forEach(e -> newest.add(0, e));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(newest.size(), page * size); i++) {
            result.add(newest.get(i));
        }
        return result;
    }

    private static Number number(JsonObject user, String name) {
        return user.has(name) ? user.get(name).getAsNumber() : 0;
    }

    /** Now plus the given days, as "yyyy-MM-dd HH:mm:ss" in China time. */
    private static String now(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
