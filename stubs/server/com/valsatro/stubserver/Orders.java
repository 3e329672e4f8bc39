// Stand-in server for the app's back end (the real one can't be had): the order endpoints.
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The renter's orders (ServerState.orders, each with the fields of the app's order detail bean plus
 * "user_id"): the list, the detail, cancel, relet and return early, complaints, marks and the bill.
 * The order rules (relet days, the time to pay a relet) are the catalogue's "order_rules".
 */
class Orders {
    /** The fields of a list row (OrdersBean) that an order keeps under the same name. */
    private static final String[] ROW_FIELDS = {"orderid", "carid", "number", "remote", "type", "pic",
            "location", "address", "return_location", "return_address", "start_time", "end_time", "ownerid",
            "renterid", "status", "status_name", "channel", "submit_time"};

    /** Complaints and feedback (worksheet/worksheet/add), in the order received. */
    static final List<JsonObject> worksheets = new ArrayList<>();

    static void register(Map<String, Handler> handlers) {
        handlers.put("order/get_orders", Orders::getOrders);
        handlers.put("order/get_detail", Orders::getOrderDetail);
        handlers.put("order/delete", Orders::deleteOrder);
        handlers.put("order/modify_check", Orders::checkModifyOrder);
        handlers.put("order/modify", Orders::modifyOrder);
        handlers.put("order/history/relet_cancel", Orders::cancelRelet);
        handlers.put("worksheet/worksheet/add", Orders::addWorksheet);
        handlers.put("order/mark", Orders::mark);
        handlers.put("order/bill/calc", Orders::calcBill);
        handlers.put("order/bill/accept", Orders::acceptBill);
        handlers.put("order/school/update", Orders::updateSchoolOrder);
        handlers.put("order/get_share", Orders::getShare);
    }

    /** order/get_orders: OrdersRequest {page, page_size, status_list} gives the caller's orders, newest first. */
    static JsonObject getOrders(ApiCall call, ServerState state) throws ApiError {
        String userId = state.user(call).get("id").getAsString();
        List<Integer> statuses = new ArrayList<>();
        if (call.params.has("status_list") && call.params.get("status_list").isJsonArray()) {
            call.params.getAsJsonArray("status_list").forEach(s -> statuses.add(s.getAsInt()));
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : state.orders.values()) {
            dropLateRelet(order);
            if (userId.equals(str(order, "user_id"))
                    && (statuses.isEmpty() || statuses.contains(order.get("status").getAsInt()))) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> str(b, "submit_time").compareTo(str(a, "submit_time")));
        int size = Math.max(1, num(call, "page_size", 30));
        int from = (Math.max(1, num(call, "page", 1)) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            JsonObject order = mine.get(i);
            JsonObject row = new JsonObject();
            for (String field : ROW_FIELDS) {
                if (order.has(field)) {
                    row.add(field, order.get(field));
                }
            }
            row.addProperty("pic", state.link(str(order, "pic")));
            row.addProperty("siteid", order.has("site") ? str(order.getAsJsonObject("site"), "siteid") : "");
            row.addProperty("return_site", order.has("return_site")
                    ? str(order.getAsJsonObject("return_site"), "name") : "");
            row.addProperty("markid", marked(order) ? 1 : 0);
            changes(order, row);
            JsonObject illegal = Payments.bill(order, 2);
            row.addProperty("deposit_illegal_enabled", illegal != null && illegal.has("enabled") ? illegal.get("enabled").getAsInt() : 0);
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("orders", rows);
        return result;
    }

    /** order/get_detail: OrderDetailRequest {orderid} gives the caller's order. */
    static JsonObject getOrderDetail(ApiCall call, ServerState state) throws ApiError {
        JsonObject detail = order(call, state, "orderid").deepCopy();
        detail.remove("user_id");
        JsonObject user = state.user(call);
        if (user.has("school_roll")) {
            detail.add("school_roll", user.get("school_roll"));
        }
        detail.addProperty("pic", state.link(str(detail, "pic")));
        detail.addProperty("share", shareable(detail) ? 1 : 0);
        changes(detail, detail);
        return detail;
    }

    /** order/school/update: CreditFailedRequest {order_id, credit_auth_status} records how the credit check ended. */
    static JsonObject updateSchoolOrder(ApiCall call, ServerState state) throws ApiError {
        order(call, state, "order_id").addProperty("credit_auth_status", call.str("credit_auth_status"));
        return new JsonObject();
    }

    /**
     * order/get_share: OrderDetailRequest {orderid} gives the share card of an order that can be shared: its
     * car type and day price, and the catalogue's order_share link (naming the order), text and picture.
     */
    static JsonObject getShare(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "orderid");
        if (!shareable(order)) {
            throw new ApiError("1", "当前订单不能分享");
        }
        JsonObject share = state.catalogue.getAsJsonObject("order_share");
        JsonObject result = new JsonObject();
        result.addProperty("orderid", str(order, "orderid"));
        result.addProperty("title", "我租了" + str(order, "type") + "，¥" + dayPrice(order) + "/天");
        result.addProperty("description", str(share, "description"));
        result.addProperty("url", state.link(str(share, "url")) + "?orderid=" + str(order, "orderid"));
        result.addProperty("pic", state.link(str(share, "pic")));
        return result;
    }

    /** An order can be shared once the renter has brought the car back: returned (7) or done (10). */
    private static boolean shareable(JsonObject order) {
        int status = order.get("status").getAsInt();
        return status == 7 || status == 10;
    }

    /**
     * order/delete: DeleteOrderRequest {orderid, reason, type CANCEL} cancels an order not yet in use. What
     * order/calc CANCEL says is refunded comes back (to the balance, with a record, when the rent was paid
     * from it; else by the trade's own way) and the rent bill is marked refunded; the coins spent come back.
     */
    static JsonObject deleteOrder(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "orderid");
        JsonObject user = state.user(call);
        int status = order.get("status").getAsInt();
        if (!"CANCEL".equals(call.str("type")) || status == 2 || status >= 5) {
            throw new ApiError("1", "当前订单不能取消");
        }
        int refund = paidDeposits(order, "RENT") - cancelPenalty(state, order);
        JsonObject rent = Payments.bill(order, 3);
        if (refund > 0) {
            if (rent.has("pay_method") && rent.get("pay_method").getAsInt() == 8) {
                user.addProperty("balance", (user.has("balance") ? user.get("balance").getAsDouble() : 0) + refund);
                Wallet.addRecord(user, 1, refund);
            }
            rent.addProperty("status_code", 1);
            rent.addProperty("status_name", "已退款");
            rent.addProperty("refund_time", now());
        }
        if (user.has("wkcoin") && order.has("bill")) {
            user.addProperty("wkcoin", user.get("wkcoin").getAsInt() + amount(order.getAsJsonObject("bill"), "wkcoin_pay"));
        }
        order.addProperty("status", 2);
        order.addProperty("status_name", "已取消");
        order.addProperty("cancel_time", now());
        order.addProperty("cancel_reason", call.str("reason"));
        return new JsonObject();
    }

    /**
     * order/modify_check: CheckModifyOrderRequest {order_id, type RELET} says whether the order in use can
     * be let longer: a relet still unpaid must be paid first (need_pay); else the latest end (last_time).
     */
    static JsonObject checkModifyOrder(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "order_id");
        if (order.get("status").getAsInt() != 5) {
            throw new ApiError("1", "当前订单不能续租");
        }
        JsonObject result = new JsonObject();
        boolean unpaid = order.has("relet") && order.get("relet").isJsonObject();
        result.addProperty("need_tel", 0);
        result.addProperty("need_pay", unpaid ? 1 : 0);
        result.addProperty("prompt", unpaid ? "您有一笔续租费用未支付" : "");
        result.addProperty("last_time", later(str(order, "end_time"), rule(state, "relet_max_days") * 24 * 60));
        return result;
    }

    /**
     * order/modify: OrderModifyRequest {orderid, type, time {end}}. RELET (to an end within the relet days)
     * keeps a relet to pay, priced by the order's day price for its days; ADVANCE (to an end between
     * now and the order's end) moves the order's end and adds its fee (penalty_amount) to the bill.
     */
    static JsonObject modifyOrder(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "orderid");
        String type = call.str("type");
        String end = call.params.has("time") ? str(call.params.getAsJsonObject("time"), "end") : "";
        String oldEnd = str(order, "end_time");
        if (order.get("status").getAsInt() != 5 || end.isEmpty()) {
            throw new ApiError("1", "当前订单不能修改");
        }
        JsonObject result = new JsonObject();
        result.addProperty("vip", 0);
        if ("RELET".equals(type)) {
            String last = later(oldEnd, rule(state, "relet_max_days") * 24 * 60);
            if (parse(end) <= parse(oldEnd) || parse(end) > parse(last)) {
                throw new ApiError("1", "续租时间须在" + last + "之前");
            }
            int amount = days(oldEnd, end) * dayPrice(order);
            JsonObject relet = new JsonObject();
            relet.addProperty("order_id", str(order, "orderid"));
            relet.addProperty("start_time", oldEnd);
            relet.addProperty("end_time", end);
            relet.addProperty("created_stamp", now());
            relet.addProperty("auto_cancel_time", later(now(), rule(state, "relet_pay_minutes")) + ":00");
            relet.addProperty("rent_amount", amount);
            relet.addProperty("total_amount", amount);
            relet.addProperty("enabled", 1);
            relet.add("pay_method_avai", state.list("pay_methods").deepCopy()); // paid at the cashier
            relet.addProperty("prompt", "您有一笔续租费用未支付");
            order.add("relet", relet);
            result.addProperty("need_pay", 1);
        } else if ("ADVANCE".equals(type)) {
            if (parse(end) >= parse(oldEnd) || parse(end) < System.currentTimeMillis()) {
                throw new ApiError("1", "还车时间须早于" + oldEnd);
            }
            JsonObject bill = order.getAsJsonObject("bill");
            int fee = advanceFee(state, order, end);
            bill.addProperty("penalty_amount_name", "提前还车违约金");
            bill.addProperty("penalty_amount", String.valueOf(amount(bill, "penalty_amount") + fee));
            bill.addProperty("total_amount", String.valueOf(amount(bill, "total_amount") + fee));
            order.addProperty("end_time", end);
            result.addProperty("need_pay", 0);
        } else {
            throw new ApiError("1", "参数错误");
        }
        return result;
    }

    /**
     * order/calc for a change of an order (Cars.calcOrder hands these on): CalcRequest {orderid, type, end_time}.
     * CANCEL: what was paid of the rent comes back (refund_amount), less one day's price (once_penalty_amount)
     * within the catalogue's cancel_free_hours before the start. RELET: the order's total (order_total_amount)
     * and with the relet's days at the day price (total_amount). ADVANCE: the days given back cost
     * advance_penalty_percent of their price (once_penalty_amount).
     */
    static JsonObject calcChange(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "orderid");
        String type = call.str("type");
        int total = order.has("bill") ? (int) Float.parseFloat(str(order.getAsJsonObject("bill"), "total_amount")) : 0;
        int penalty = 0;
        JsonObject result = new JsonObject();
        if ("CANCEL".equals(type)) {
            penalty = cancelPenalty(state, order);
            result.addProperty("refund_amount", String.valueOf(paidDeposits(order, "RENT") - penalty));
        } else if ("RELET".equals(type)) {
            total += days(str(order, "end_time"), call.str("end_time")) * dayPrice(order);
        } else if ("ADVANCE".equals(type)) {
            penalty = advanceFee(state, order, call.str("end_time"));
        } else {
            throw new ApiError("1", "不支持的计价类型");
        }
        result.addProperty("once_penalty_amount", String.valueOf(penalty));
        result.addProperty("order_total_amount", order.has("bill") ? str(order.getAsJsonObject("bill"), "total_amount") : "0");
        result.addProperty("total_amount", String.valueOf(total + penalty));
        return result;
    }

    /** The fee for returning early at the given end: advance_penalty_percent of the days given back. */
    private static int advanceFee(ServerState state, JsonObject order, String end) throws ApiError {
        return days(end, str(order, "end_time")) * dayPrice(order) * rule(state, "advance_penalty_percent") / 100;
    }

    /**
     * A relet paid (Payments): the order ends at the relet's end, and its rent joins the bill and what was
     * paid ("relets").
     */
    static void reletPaid(JsonObject order, JsonObject relet) {
        JsonObject bill = order.getAsJsonObject("bill");
        bill.addProperty("rent_amount", String.valueOf(amount(bill, "rent_amount") + amount(relet, "rent_amount")));
        bill.addProperty("total_amount", String.valueOf(amount(bill, "total_amount") + amount(relet, "total_amount")));
        Users.list(order, "relets").add(relet);
        order.add("end_time", relet.get("end_time"));
        order.remove("relet");
    }

    /** What a cancel keeps of the rent paid: one day's price within cancel_free_hours before the start. */
    private static int cancelPenalty(ServerState state, JsonObject order) throws ApiError {
        boolean late = parse(str(order, "start_time")) - System.currentTimeMillis() < rule(state, "cancel_free_hours") * 3_600_000L;
        return late ? Math.min(paidDeposits(order, "RENT"), dayPrice(order)) : 0;
    }

    /** order/history/relet_cancel: OrderBaseRequest {order_id} drops the relet not yet paid. */
    static JsonObject cancelRelet(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "order_id");
        if (!order.has("relet") || !order.get("relet").isJsonObject()) {
            throw new ApiError("1", "没有待支付的续租");
        }
        order.remove("relet");
        return new JsonObject();
    }

    /**
     * worksheet/worksheet/add: UserFeedbackRequest {feedback, type, work_sheet_type, order_id} files a
     * worksheet for the caller; an order named must be the caller's.
     */
    static JsonObject addWorksheet(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        if (call.str("feedback").trim().isEmpty() || call.str("type").isEmpty()) {
            throw new ApiError("1", "请填写意见");
        }
        if (!call.str("order_id").isEmpty()) {
            order(call, state, "order_id");
        }
        JsonObject sheet = call.params.deepCopy();
        sheet.remove("version");
        sheet.addProperty("user_id", user.get("id").getAsString());
        sheet.addProperty("time", now());
        worksheets.add(sheet);
        JsonObject result = new JsonObject();
        result.addProperty("id", worksheets.size());
        return result;
    }

    /**
     * order/mark (ApiClient): CommitMarkEntity {orderid, general, comment, car, service, procedure} adds the
     * renter's mark to a returned order (status 7 or 10), once.
     */
    static JsonObject mark(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "orderid");
        int status = order.get("status").getAsInt();
        int general = num(call, "general", 0);
        if (status != 7 && status != 10 || marked(order)) {
            throw new ApiError("1", "当前订单不能评价");
        }
        if (general < 1 || general > 5) {
            throw new ApiError("1", "请给个综合评价");
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("id", state.orders.size() * 100 + 1);
        mark.addProperty("time", now());
        mark.addProperty("orderid", str(order, "orderid"));
        mark.addProperty("from_id", str(order, "user_id"));
        mark.addProperty("to_id", call.str("uid"));
        mark.addProperty("rate", general);
        mark.addProperty("rate0", general);
        mark.addProperty("comment", call.str("comment"));
        for (String part : new String[]{"car", "service", "procedure"}) {
            if (call.params.has(part)) {
                mark.add(part, call.params.get(part));
            }
        }
        JsonArray marks = new JsonArray();
        marks.add(mark);
        order.add("marks", marks);
        order.addProperty("renter_mark_time", now());
        return new JsonObject();
    }

    /**
     * order/bill/calc: OrderCalcRequest {orderid, auto_calc, deposit_pay, account_pay, wkcoin_pay, coupons}
     * splits the bill of an order being settled (status 6). The bill holds what the order added (the paid
     * relets' rent, the early-return fee); less what the booking took off (discount, coupon, coins), what
     * was paid (the rent and the relets, by the balance or by trades paid) is third_pay. The rest goes over
     * the user's coupons, the car deposit paid, the balance and the coins; auto_calc 1 uses all of each in
     * that order, else each chosen amount up to what is available; coins pay whole yuan. What is left is
     * more_pay. The amounts are yuan with fen, worked out in fen; the chosen ones come in yuan here, in fen
     * from order/bill/accept (fenPerUnit 1).
     */
    static JsonObject calcBill(ApiCall call, ServerState state) throws ApiError {
        return calcBill(call, state, 100);
    }

    private static JsonObject calcBill(ApiCall call, ServerState state, int fenPerUnit) throws ApiError {
        JsonObject order = order(call, state, "orderid");
        JsonObject user = state.user(call);
        if (order.get("status").getAsInt() != 6 || !order.has("bill")) {
            throw new ApiError("1", "当前订单不能结算");
        }
        boolean auto = num(call, "auto_calc", 0) == 1;
        JsonObject bill = order.getAsJsonObject("bill");
        int left = fen(bill, "total_amount") - fen(bill, "discount_amount") - fen(bill, "coupon_pay")
                - fen(bill, "wkcoin_pay");
        int paid = paidFen(order, "RENT");
        for (JsonElement relet : order.has("relets") ? order.getAsJsonArray("relets") : new JsonArray()) {
            paid += fen(relet.getAsJsonObject(), "total_amount");
        }
        int thirdPay = Math.max(0, Math.min(left, paid));
        left -= thirdPay;
        int depositAvai = paidFen(order, "DEPOSIT_FOR_CAR");
        int accountAvai = user.has("balance") ? fen(user, "balance") : 0;
        int coinAvai = user.has("wkcoin") ? user.get("wkcoin").getAsInt() * 100 : 0;
        JsonArray avaiCoupons = new JsonArray();
        JsonArray chosen = new JsonArray();
        int couponPay = 0;
        List<String> asked = new ArrayList<>();
        if (call.params.has("coupons") && call.params.get("coupons").isJsonArray()) {
            call.params.getAsJsonArray("coupons").forEach(c -> asked.add(c.getAsString()));
        }
        if (user.has("coupons")) {
            for (JsonElement e : user.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("used") && c.get("used").getAsInt() != 0) {
                    continue;
                }
                avaiCoupons.add(c);
                if ((auto ? chosen.size() == 0 : asked.contains(str(c, "id"))) && left - couponPay > 0) {
                    chosen.add(str(c, "id"));
                    couponPay += Math.min(left - couponPay, fen(c, "amount"));
                }
            }
        }
        left -= couponPay;
        int depositPay = Math.min(left, auto ? depositAvai : Math.min(depositAvai, fen(call, "deposit_pay", fenPerUnit)));
        left -= depositPay;
        int accountPay = Math.min(left, auto ? accountAvai : Math.min(accountAvai, fen(call, "account_pay", fenPerUnit)));
        left -= accountPay;
        int coinPay = Math.min(left - left % 100, auto ? coinAvai : Math.min(coinAvai, fen(call, "wkcoin_pay", fenPerUnit)));
        left -= coinPay;
        JsonObject result = new JsonObject();
        result.addProperty("deposit_pay", yuan(depositPay));
        result.addProperty("deposit_avai_pay", yuan(depositAvai));
        result.addProperty("account_pay", yuan(accountPay));
        result.addProperty("account_avai_pay", yuan(accountAvai));
        result.addProperty("wkcoin_pay", yuan(coinPay));
        result.addProperty("wkcoin_avai_pay", yuan(coinAvai));
        result.addProperty("coupon_pay", yuan(couponPay));
        result.addProperty("third_pay", yuan(thirdPay));
        result.addProperty("third_avai_pay", yuan(paid));
        result.addProperty("more_pay", yuan(left));
        result.add("coupons", chosen);
        result.add("avai_coupons", avaiCoupons);
        result.addProperty("plan_id", str(order, "orderid") + "-" + depositPay + "-" + accountPay + "-" + coinPay
                + "-" + couponPay);
        result.add("pay_method_avai", state.list("settlement_pay_methods"));
        return result;
    }

    /**
     * order/bill/accept: AcceptBillResult {orderid, accept 1, deposit/account/coupon/wkcoin/third_pay in fen,
     * coupons} settles the bill when order/bill/calc, asked with the same amounts and coupons, grants each amount
     * claimed (third_pay no more than was paid) and leaves nothing to pay: the balance (with a record) and
     * coins are debited, the coupons used, the bill keeps how it was paid, and the order becomes returned
     * (status 7).
     */
    static JsonObject acceptBill(ApiCall call, ServerState state) throws ApiError {
        JsonObject order = order(call, state, "orderid");
        JsonObject user = state.user(call);
        if (num(call, "accept", 0) != 1) {
            throw new ApiError("1", "当前订单不能结算");
        }
        JsonObject calc = calcBill(call, state, 1);
        for (String part : new String[]{"deposit_pay", "account_pay", "wkcoin_pay", "coupon_pay", "third_pay"}) {
            if (num(call, part, 0) > fen(calc, part)) {
                throw new ApiError("1", "结算金额有误");
            }
        }
        if (fen(calc, "more_pay") > 0) {
            throw new ApiError("1", "还需支付" + str(calc, "more_pay") + "元");
        }
        int account = fen(calc, "account_pay");
        int coin = amount(calc, "wkcoin_pay");
        if (account > 0) {
            user.addProperty("balance", (fen(user, "balance") - account) / 100.0);
            Wallet.addRecord(user, 2, account / 100.0);
        }
        if (coin > 0) {
            user.addProperty("wkcoin", user.get("wkcoin").getAsInt() - coin);
        }
        for (JsonElement e : Users.list(user, "coupons")) {
            if (calc.getAsJsonArray("coupons").contains(new JsonPrimitive(str(e.getAsJsonObject(), "id")))) {
                e.getAsJsonObject().addProperty("used", 1);
            }
        }
        JsonObject bill = order.getAsJsonObject("bill");
        bill.addProperty("deposit_pay", str(calc, "deposit_pay"));
        bill.addProperty("account_pay", str(calc, "account_pay"));
        bill.addProperty("wkcoin_pay", String.valueOf(amount(bill, "wkcoin_pay") + coin));
        bill.addProperty("coupon_pay", yuan(fen(bill, "coupon_pay") + fen(calc, "coupon_pay")));
        bill.addProperty("third_pay", str(calc, "third_pay"));
        order.addProperty("status", 7);
        order.addProperty("status_name", "已确认结算");
        order.addProperty("accept_bill_time", now());
        return new JsonObject();
    }

    /**
     * The caller's order named by the given parameter, without a relet past its pay time; error "1" when it
     * is not there or not the caller's.
     */
    private static JsonObject order(ApiCall call, ServerState state, String param) throws ApiError {
        String userId = state.user(call).get("id").getAsString();
        JsonObject order = state.orders.get(call.str(param));
        if (order == null || !userId.equals(str(order, "user_id"))) {
            throw new ApiError("1", "订单不存在");
        }
        dropLateRelet(order);
        return order;
    }

    /**
     * Whether the order can be let longer (renew_enabled) or returned early (advance_return_enabled), as
     * the list's and the detail's buttons read them: while the car is in the renter's hands (status 5)
     * before its end. With a relet to pay, relet stays open (the list's button leads to paying it) and
     * returning early does not.
     */
    private static void changes(JsonObject order, JsonObject out) throws ApiError {
        boolean inUse = order.get("status").getAsInt() == 5 && parse(str(order, "end_time")) > System.currentTimeMillis();
        out.addProperty("renew_enabled", inUse ? 1 : 0);
        out.addProperty("advance_return_enabled", inUse && !order.has("relet") ? 1 : 0);
    }

    /** Drops a relet left unpaid past its pay time (auto_cancel_time), as the cashier's countdown expects. */
    static void dropLateRelet(JsonObject order) throws ApiError {
        if (order.has("relet") && order.get("relet").isJsonObject()) {
            String until = str(order.getAsJsonObject("relet"), "auto_cancel_time");
            if (!until.isEmpty() && parse(until) <= System.currentTimeMillis()) {
                order.remove("relet");
            }
        }
    }

    /** What the order's paid deposits of this type (RENT, DEPOSIT_FOR_CAR, ...) hold, in whole yuan. */
    private static int paidDeposits(JsonObject order, String type) {
        return paidFen(order, type) / 100;
    }

    /** What the order's paid deposits of this type hold, in fen. */
    private static int paidFen(JsonObject order, String type) {
        int paid = 0;
        for (JsonElement e : order.has("deposit") ? order.getAsJsonArray("deposit") : new JsonArray()) {
            JsonObject d = e.getAsJsonObject();
            if (type.equals(str(d, "type")) && d.has("payed") && d.get("payed").getAsInt() == 1) {
                paid += fen(d, "amount");
            }
        }
        return paid;
    }

    /** Full days between two times, and one more when the rest is over 4 hours (the app's DateUtil.getDaysBetween). */
    private static int days(String from, String to) throws ApiError {
        long minutes = Math.max(0, minutes(from, to));
        return (int) (minutes / (24 * 60) + (minutes % (24 * 60) > 4 * 60 ? 1 : 0));
    }

    /** An amount of a bill (a number or its text), in whole yuan; 0 when missing. */
    private static int amount(JsonObject bill, String name) {
        return str(bill, name).isEmpty() ? 0 : (int) Float.parseFloat(str(bill, name));
    }

    /** An amount (a number or its text, in yuan) in fen; 0 when missing. */
    private static int fen(JsonObject o, String name) {
        return str(o, name).isEmpty() ? 0 : (int) Math.round(Double.parseDouble(str(o, name)) * 100);
    }

    /** An amount the app sent, in fen, from its unit (100 fen for yuan, 1 for fen); 0 when missing. */
    private static int fen(ApiCall call, String name, int fenPerUnit) {
        return call.str(name).isEmpty() ? 0 : (int) Math.round(Double.parseDouble(call.str(name)) * fenPerUnit);
    }

    /** Fen as yuan text, without trailing zeros: 50 is "0.5", 10000 is "100". */
    private static String yuan(int fen) {
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    private static int dayPrice(JsonObject order) {
        return str(order, "day_price").isEmpty() ? 0 : (int) Float.parseFloat(str(order, "day_price"));
    }

    private static boolean marked(JsonObject order) {
        return order.has("marks") && order.get("marks").isJsonArray() && order.getAsJsonArray("marks").size() > 0;
    }

    private static int rule(ServerState state, String name) {
        return state.catalogue.getAsJsonObject("order_rules").get(name).getAsInt();
    }

    /** A field of a JSON object as a string, "" when missing or null. */
    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int num(ApiCall call, String name, int otherwise) {
        String s = call.str(name);
        return s.isEmpty() ? otherwise : (int) Float.parseFloat(s);
    }

    /** Now, in the app's own zone, as it writes the times it sends. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The time some minutes after the given one, to the minute as the app writes its times. */
    private static String later(String time, long minutes) throws ApiError {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(parse(time) + minutes * 60_000));
    }

    private static long minutes(String from, String to) throws ApiError {
        return (parse(to) - parse(from)) / 60_000;
    }

    private static long parse(String time) throws ApiError {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            throw new ApiError("1", "时间格式错误");
        }
    }
}
