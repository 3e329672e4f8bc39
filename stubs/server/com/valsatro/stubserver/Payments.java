// Stand-in server for the app's back end (the real one can't be had): the payment endpoints.
// No payment service can be had: every trade (order payment or recharge) stays unpaid unless a test's
// own call to markPaid pays it. Paying from the balance is computed from the user's "balance" (yuan).
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Balance, order payment, recharge and the pay state. A user's order trades are kept under "pay_trades",
 * recharges under "recharges" (amount in fen); a paid recharge adds to the balance and leaves a wallet record.
 */
public class Payments {
    private static final int BALANCE = 8;
    private static long nextTrade = 1;

    static void register(Map<String, Handler> handlers) {
        handlers.put("account/get_amount", Payments::getAccountAmount);
        handlers.put("order/pay", Payments::payOrder);
        handlers.put("account/recharge", Payments::recharge);
        handlers.put("pay/query", Payments::queryPay);
    }

    /** account/get_amount: the caller's account (Wallet.account): the balance in whole yuan, the recharge methods. */
    static JsonObject getAccountAmount(ApiCall call, ServerState state) throws ApiError {
        return Wallet.account(state.user(call), state);
    }

    /**
     * order/pay {orderid, pay_type, amount (fen), pay_method}: pay_type 1/2/3 is the order's deposit
     * DEPOSIT_FOR_CAR / DEPOSIT_FOR_ILLEGAL / RENT, 12 its relet. The balance pays at once (tn "0");
     * any other method opens an unpaid trade.
     */
    static JsonObject payOrder(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        JsonObject order = state.orders.get(call.str("orderid"));
        if (order == null || !user.get("id").getAsString().equals(Orders.str(order, "user_id"))) {
            throw new ApiError("1", "订单不存在");
        }
        Orders.dropLateRelet(order);
        int payType = call.params.has("pay_type") ? call.params.get("pay_type").getAsInt() : 0;
        JsonObject bill = bill(order, payType);
        if (bill == null || payType != 12 && !due(bill)) {
            throw new ApiError("1", "该订单无需支付");
        }
        double amount = bill.get(payType == 12 ? "total_amount" : "amount").getAsDouble();
        if (call.str("amount").isEmpty() || Integer.parseInt(call.str("amount")) != Math.round(amount * 100)) {
            throw new ApiError("1", "支付金额与订单不符");
        }
        // 17, the credit check that frees the car deposit, is open to a renter whose school roll is verified
        boolean credit = payType == 1 && "17".equals(call.str("pay_method")) && Users.statusCode(user, "school_roll") == 1;
        int method = credit ? 17 : payMethod(call, state, bill.getAsJsonArray("pay_method_avai"));
        JsonObject result = new JsonObject();
        result.addProperty("pay_method", method);
        if (method == BALANCE) {
            if (balance(user) < amount) {
                throw new ApiError("1", "余额不足");
            }
            user.addProperty("balance", balance(user) - amount);
            Wallet.addRecord(user, 2, amount);
            settle(state, order, payType, method);
            result.addProperty("tn", "0");
            return result;
        }
        JsonObject trade = trade(user, "pay_trades", method, amount);
        trade.addProperty("orderid", Orders.str(order, "orderid"));
        trade.addProperty("pay_type", payType);
        return answer(result, trade, amount, state, "order_str");
    }

    /** account/recharge {uid, pay_method, amount (fen)}: opens an unpaid trade that adds to the balance. */
    static JsonObject recharge(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        int cents = call.str("amount").isEmpty() ? 0 : Integer.parseInt(call.str("amount"));
        if (cents <= 0) {
            throw new ApiError("1", "充值金额有误");
        }
        int method = payMethod(call, state, null);
        if (method == BALANCE) {
            throw new ApiError("1", "不支持该支付方式");
        }
        JsonObject result = new JsonObject();
        result.addProperty("pay_method", method);
        return answer(result, trade(user, "recharges", method, cents), cents / 100.0, state, "pay_str");
    }

    /** pay/query {out_trade_no, pay_method, uid}: "SUCCESS" once the trade is paid, else "FAIL". */
    static JsonObject queryPay(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        JsonObject trade = find(user, "pay_trades", call.str("out_trade_no"));
        trade = trade != null ? trade : find(user, "recharges", call.str("out_trade_no"));
        if (trade == null) {
            throw new ApiError("1", "交易不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", trade.get("paid").getAsBoolean() ? "SUCCESS" : "FAIL");
        return result;
    }

    /**
     * For tests only (no path, setting or run reaches it): the payment service reports the trade
     * paid. The order's bill is settled; a recharge adds to the balance.
     */
    public static void markPaid(ServerState state, String tn) {
        synchronized (state) {
            for (JsonObject user : state.users.values()) {
                JsonObject trade = find(user, "pay_trades", tn);
                if (trade != null && !trade.get("paid").getAsBoolean()) {
                    trade.addProperty("paid", true);
                    settle(state, state.orders.get(Orders.str(trade, "orderid")), trade.get("pay_type").getAsInt(),
                            trade.get("pay_method").getAsInt());
                    return;
                }
                JsonObject recharge = find(user, "recharges", tn);
                if (recharge != null && !recharge.get("paid").getAsBoolean()) {
                    recharge.addProperty("paid", true);
                    double yuan = recharge.get("amount").getAsInt() / 100.0;
                    user.addProperty("balance", balance(user) + yuan);
                    Wallet.addRecord(user, 3, yuan);
                    return;
                }
            }
        }
    }

    /** The bill a pay type pays: the deposit of that type, or the relet for 12. */
    static JsonObject bill(JsonObject order, int payType) {
        if (payType == 12) {
            return order.has("relet") && order.get("relet").isJsonObject() ? order.getAsJsonObject("relet") : null;
        }
        String type = payType == 1 ? "DEPOSIT_FOR_CAR" : payType == 2 ? "DEPOSIT_FOR_ILLEGAL" : payType == 3 ? "RENT" : "";
        if (order.has("deposit") && order.get("deposit").isJsonArray()) {
            for (JsonElement d : order.getAsJsonArray("deposit")) {
                if (type.equals(Orders.str(d.getAsJsonObject(), "type"))) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The requested method; it must be one the bill offers (or one of the catalogue's). */
    private static int payMethod(ApiCall call, ServerState state, JsonArray offered) throws ApiError {
        int method = call.params.has("pay_method") ? call.params.get("pay_method").getAsInt() : -1;
        for (JsonElement m : offered != null ? offered : state.list("pay_methods")) {
            if (m.getAsJsonObject().get("id").getAsInt() == method) {
                return method;
            }
        }
        throw new ApiError("1", "不支持该支付方式");
    }

    /**
     * Marks the order's bill paid and moves the order on (its status with the status's name): rent paid,
     * then the violation deposit; a relet paid joins the order (Orders.reletPaid).
     */
    private static void settle(ServerState state, JsonObject order, int payType, int method) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JsonObject bill = bill(order, payType);
        if (payType == 12) {
            Orders.reletPaid(order, bill);
            return;
        }
        bill.addProperty("payed", 1);
        bill.addProperty("enabled", 0);
        bill.addProperty("status_code", 0);
        bill.addProperty("status_name", "已支付");
        bill.addProperty("pay_method", method);
        for (JsonElement m : state.list("pay_methods")) {
            if (m.getAsJsonObject().get("id").getAsInt() == method) {
                bill.add("pay_method_name", m.getAsJsonObject().get("name"));
            }
        }
        bill.addProperty("pay_time", now);
        int status = order.has("status") ? order.get("status").getAsInt() : 0;
        if (payType == 3 && status == 1) {
            order.addProperty("pay_time", now);
            JsonObject illegal = bill(order, 2);
            boolean deposit = illegal != null && due(illegal);
            order.addProperty("status", deposit ? 3 : 4);
            order.addProperty("status_name", deposit ? "待付违章押金" : "待取车");
        } else if (payType == 2 && status == 3) {
            order.addProperty("status", 4);
            order.addProperty("status_name", "待取车");
        }
    }

    /** A deposit waiting for its payment (DepositBean: status_code 2, enabled 1). */
    private static boolean due(JsonObject bill) {
        return bill.has("status_code") && bill.get("status_code").getAsInt() == 2
                && bill.has("enabled") && bill.get("enabled").getAsInt() == 1;
    }

    /** A new unpaid trade in the user's list. */
    private static synchronized JsonObject trade(JsonObject user, String list, int method, Number amount) {
        if (!user.has(list)) {
            user.add(list, new JsonArray());
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("tn", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.US, "%06d", nextTrade++));
        trade.addProperty("pay_method", method);
        trade.addProperty("amount", amount);
        trade.addProperty("paid", false);
        user.getAsJsonArray(list).add(trade);
        return trade;
    }

    /** The answer for a trade: its number and what the method's SDK needs (Alipay string, bank-card page). */
    private static JsonObject answer(JsonObject result, JsonObject trade, double yuan, ServerState state, String aliKey) {
        String tn = Orders.str(trade, "tn");
        result.addProperty("tn", tn);
        int method = trade.get("pay_method").getAsInt();
        if (method == 7 || method == 17) {
            result.addProperty(aliKey, "out_trade_no=" + tn + "&total_amount="
                    + String.format(Locale.US, "%.2f", yuan) + "&subject=租车订单");
        }
        if (method == 12) {
            result.addProperty("url", state.link("h5/bankcard.html?tn=" + tn));
        }
        return result;
    }

    private static JsonObject find(JsonObject user, String list, String tn) {
        if (user.has(list)) {
            for (JsonElement t : user.getAsJsonArray(list)) {
                if (tn.equals(Orders.str(t.getAsJsonObject(), "tn"))) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static double balance(JsonObject user) {
        return user.has("balance") && !user.get("balance").isJsonNull() ? user.get("balance").getAsDouble() : 0;
    }
}
