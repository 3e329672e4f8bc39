// Stand-in server for the app's back end (the real one can't be had): the car type, site and booking endpoints.
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The catalogue's "sites" (each with its school, its car types and their stock), "car_types" (prices:
 * hour, day, weekend day, minimum hours; insurance and deposits in "pays"; optional services with their
 * "day_price"), "car_activities" (a "discount" in yuan, from "min_days" charged days), "site_marks" and
 * "book_reminders". A quote follows one rule for order/calc and order/add: each started 24 hours of the
 * window costs the day price of the day it starts on (Saturday and Sunday the weekend price); a last part
 * of up to 4 hours costs the hour price per started hour (at least the minimum hours when the rental is
 * shorter than a day, at most the day price). Insurance, services and per-day activities count days with
 * a started part as whole days. The caller's coupons are the user's "coupons" (CouponBean fields), coins
 * the user's "wkcoin" (one a yuan).
 */
class Cars {
    private static final String TIME = "yyyy-MM-dd HH:mm";
    private static final String DAY = "yyyy-MM-dd";

    static void register(Map<String, Handler> handlers) {
        handlers.put("cartype/school/get_list_app", Cars::getSchoolCarTypes);
        handlers.put("cartype/get_detail", Cars::getCarTypeDetail);
        handlers.put("site/get_detail", Cars::getSiteDetail);
        handlers.put("order/get_marks", Cars::getOrderMarks);
        handlers.put("order/calc", Cars::calcOrder);
        handlers.put("order/add", Cars::addOrder);
    }

    /**
     * cartype/school/get_list_app: CarTypeRequest {uid, city, school_name, from_time, to_time} gives the
     * sites of that school (all the city's sites when no school is named), nearest first when a location
     * is sent, each with its car types priced over the window. A site names its school as the catalogue's
     * "schools" do (school_id, school_name).
     */
    static JsonObject getSchoolCarTypes(ApiCall call, ServerState state) throws ApiError {
        Date from = time(call.str("from_time"), "取车时间");
        Date to = time(call.str("to_time"), "还车时间");
        JsonObject user = state.users.get(state.tokens.get(call.token));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.list("sites")) {
            JsonObject site = e.getAsJsonObject();
            if (call.str("school_name").isEmpty() ? call.str("city").equals(site.get("city").getAsString())
                    : call.str("school_name").equals(site.get("school_name").getAsString())) {
                found.add(site);
            }
        }
        if (call.params.has("location") && call.params.get("location").isJsonObject()) {
            JsonObject here = call.params.getAsJsonObject("location");
            found.sort((a, b) -> Double.compare(distance(here, a), distance(here, b)));
        }
        JsonArray sites = new JsonArray();
        for (JsonObject site : found) {
            JsonObject out = siteBean(state, site);
            JsonArray carTypes = new JsonArray();
            for (JsonElement e : site.getAsJsonArray("car_types")) {
                JsonObject stock = e.getAsJsonObject();
                JsonObject carType = carType(state, stock.get("car_type_id").getAsString());
                Quote q = rent(carType, from, to);
                JsonObject bean = new JsonObject();
                bean.addProperty("id", stock.get("car_type_id").getAsString() + "$" + site.get("siteid").getAsString() + "$1$1");
                bean.addProperty("self", 1);
                for (String name : new String[]{"car_type_id", "car_type_name", "basics", "recommend",
                        "service_tags", "configure_tags", "activity_tags"}) {
                    if (carType.has(name)) {
                        bean.add(name, carType.get(name));
                    }
                }
                bean.add("pics", pics(state, carType));
                bean.addProperty("city_name", site.get("city").getAsString());
                JsonArray activities = activities(state, site, carType);
                bean.add("activities", activities);
                int best = 0;
                for (JsonElement a : activities) {
                    best = Math.max(best, discount(a.getAsJsonObject(), q));
                }
                int coupon = 0;
                for (JsonElement c : coupons(user)) {
                    coupon = Math.max(coupon, c.getAsJsonObject().get("amount").getAsInt());
                }
                if (coupon > 0) {
                    bean.addProperty("coupon_msg", "可用券减¥" + coupon);
                }
                JsonObject prices = priceBean(carType, q);
                int off = Math.min(q.rent, Math.max(best, coupon));
                prices.addProperty("avg_final", off > 0 ? Math.round((q.rent - off) / (float) q.days) : -1);
                bean.add("prices", prices);
                bean.addProperty("non_rent", booked(state, site, stock, from, to) >= stock.get("stock").getAsInt() ? 1 : 0);
                carTypes.add(bean);
            }
            out.add("car_types", carTypes);
            sites.add(out);
        }
        JsonObject result = new JsonObject();
        result.add("sites", sites);
        // The app shows msg when no site is found, and as the empty text of a site without car types.
        result.addProperty("msg", sites.size() == 0 ? "该学校附近暂无可租网点" : "该网点暂无可租车型");
        return result;
    }

    /**
     * cartype/get_detail: CarTypeDetailRequest {siteid, car_type_id, from_time, to_time} gives the car
     * type at that site: prices over the window with the weekend prices of the next three months
     * ("others") for the price calendar, the fully booked days ("fulls"), the site, insurance, services
     * and activities, and whether a car is free in the window (is_car_rentable 1 or 0).
     */
    static JsonObject getCarTypeDetail(ApiCall call, ServerState state) throws ApiError {
        JsonObject site = site(state, call.str("siteid"));
        JsonObject stock = stock(site, call.str("car_type_id"));
        JsonObject carType = carType(state, call.str("car_type_id"));
        Date from = time(call.str("from_time"), "取车时间");
        Date to = time(call.str("to_time"), "还车时间");
        Quote q = rent(carType, from, to);
        JsonObject result = new JsonObject();
        for (String name : new String[]{"car_type_id", "car_type_name", "basics", "pays", "optional_service", "recommend"}) {
            if (carType.has(name)) {
                result.add(name, carType.get(name));
            }
        }
        result.add("pics", pics(state, carType));
        JsonObject prices = priceBean(carType, q);
        JsonArray others = new JsonArray();
        JsonArray fulls = new JsonArray();
        Calendar day = midnight(new Date());
        for (int i = 0; i < 92; i++) {
            int price = dayPrice(carType, day);
            String date = format(DAY, day.getTime());
            if (price != carType.getAsJsonObject("prices").get("day").getAsInt()) {
                JsonObject other = new JsonObject();
                other.addProperty("start_time", date);
                other.addProperty("end_time", date);
                other.addProperty("day", price);
                others.add(other);
            }
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DATE, 1);
            if (booked(state, site, stock, day.getTime(), next.getTime()) >= stock.get("stock").getAsInt()) {
                fulls.add(date);
            }
            day = next;
        }
        prices.add("others", others);
        result.add("prices", prices);
        result.add("fulls", fulls);
        result.add("activities", activities(state, site, carType));
        result.add("site", siteBean(state, site));
        result.add("return_site", siteBean(state, site));
        boolean free = booked(state, site, stock, from, to) < stock.get("stock").getAsInt();
        result.addProperty("is_car_rentable", free ? 1 : 0);
        result.addProperty("is_cartype_rentable", free ? 1 : 0);
        result.addProperty("available", free ? 1 : 0);
        result.addProperty("self", 1);
        return result;
    }

    /** site/get_detail: SiteInfoRequest {site_id} gives the site with its rating and its latest comment. */
    static JsonObject getSiteDetail(ApiCall call, ServerState state) throws ApiError {
        JsonObject site = site(state, call.str("site_id"));
        JsonObject result = siteBean(state, site);
        result.addProperty("id", site.get("siteid").getAsString());
        result.addProperty("site_phone", site.get("phone").getAsString());
        List<JsonObject> marks = marks(state, site.get("siteid").getAsString(), "");
        JsonArray latest = new JsonArray();
        if (!marks.isEmpty()) {
            latest.add(marks.get(0));
        }
        result.getAsJsonObject("mark").add("marks", latest);
        return result;
    }

    /**
     * order/get_marks: SiteInfoCommentRequest {siteid, type "" | GOOD | NEUTRAL | BAD, page, page_size}
     * gives one page of the site's comments, newest first, with the counts of each kind (4 or 5 stars
     * good, 3 neutral, less bad).
     */
    static JsonObject getOrderMarks(ApiCall call, ServerState state) throws ApiError {
        String siteId = site(state, call.str("siteid")).get("siteid").getAsString();
        List<JsonObject> all = marks(state, siteId, "");
        List<JsonObject> kind = marks(state, siteId, call.str("type"));
        int size = call.params.has("page_size") ? call.params.get("page_size").getAsInt() : 10;
        int page = Math.max(1, call.params.has("page") ? call.params.get("page").getAsInt() : 1);
        JsonArray marks = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(kind.size(), page * size); i++) {
            marks.add(kind.get(i));
        }
        JsonObject result = rating(all);
        result.addProperty("total", all.size());
        result.addProperty("good", marks(state, siteId, "GOOD").size());
        result.addProperty("neutral", marks(state, siteId, "NEUTRAL").size());
        result.addProperty("bad", marks(state, siteId, "BAD").size());
        result.add("marks", marks);
        return result;
    }

    /**
     * order/calc for a booking (type INSERT; a change of an order goes to Orders.calcChange): CalcRequest
     * {car_type_id, siteid, start_time, end_time,
     * activity_id, coupons, wkcoin_pay (sent while coins are switched on: the most that can be used), switch,
     * optional_service, insured}
     * gives the price (CalcResult).
     */
    static JsonObject calcOrder(ApiCall call, ServerState state) throws ApiError {
        if (!call.str("type").isEmpty() && !"INSERT".equals(call.str("type"))) {
            return Orders.calcChange(call, state);
        }
        return quote(call, state, state.users.get(state.tokens.get(call.token))).result;
    }

    /**
     * order/add: SubmitOrderRequest gives {orderid}. The order, priced as order/calc prices the same
     * request, goes into the server's orders (fields of OrderDetailResult plus "user_id"), unpaid (status
     * 1, its RENT deposit status_code 2; when nothing is left to pay status 4 and status_code 0); the coupon
     * it uses is marked used and its coins are taken.
     */
    static JsonObject addOrder(ApiCall call, ServerState state) throws ApiError {
        JsonObject user = state.user(call);
        Date start = time(call.str("start_time"), "取车时间");
        if (start.before(new Date())) {
            throw new ApiError("1", "取车时间需要在当前时间之后");
        }
        Quote q = quote(call, state, user);
        JsonObject site = q.site;
        JsonObject carType = q.carType;
        JsonObject calc = q.result;
        if (q.free <= 0) {
            throw new ApiError("1", "该车型在所选时间已约满");
        }
        String now = format("yyyy-MM-dd HH:mm:ss", new Date());
        String id = "SO" + format("yyMMddHHmmss", new Date()) + String.format("%03d", state.orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderid", id);
        order.addProperty("id", id);
        order.addProperty("user_id", user.get("id").getAsString());
        order.addProperty("renterid", user.get("id").getAsString());
        order.add("renter_name", user.get("name"));
        order.addProperty("ownerid", site.get("siteid").getAsString());
        order.addProperty("car_type_id", carType.get("car_type_id").getAsString());
        order.addProperty("type", carType.get("car_type_name").getAsString());
        order.addProperty("pic", pics(state, carType).get("pic1").getAsString());
        JsonObject basics = carType.getAsJsonObject("basics");
        for (String name : new String[]{"transmission_name", "carriage", "displacement", "capacity"}) {
            order.add(name, basics.get(name));
        }
        order.addProperty("status", 1);
        order.addProperty("status_name", "待支付");
        order.addProperty("start_time", call.str("start_time"));
        order.addProperty("end_time", call.str("end_time"));
        order.addProperty("submit_time", now);
        order.addProperty("accept_time", now);
        Calendar cancel = Calendar.getInstance();
        cancel.add(Calendar.MINUTE, 30);
        order.addProperty("auto_cancel_time", format("yyyy-MM-dd HH:mm:ss", cancel.getTime()));
        JsonObject siteBean = siteBean(state, site);
        order.add("site", siteBean);
        order.add("return_site", siteBean);
        order.add("location", site.get("location"));
        order.add("return_location", site.get("location"));
        order.add("address", site.get("address"));
        order.add("return_address", site.get("address"));
        order.add("phone", site.get("phone"));
        order.addProperty("channel", call.str("channel"));
        order.addProperty("inviter_code", call.str("inviter_code"));
        JsonObject pays = carType.getAsJsonObject("pays");
        order.addProperty("basic_insurance", pays.get("basic_insurance").getAsInt());
        order.addProperty("additional_insurance", pays.get("additional_insurance").getAsInt());
        order.addProperty("hour_insurance", pays.get("hour_insurance").getAsInt());
        JsonObject prices = carType.getAsJsonObject("prices");
        order.addProperty("hour_price", prices.get("hour").getAsString());
        order.addProperty("day_price", prices.get("day").getAsString());
        order.add("avg_price", calc.get("avg_price"));
        order.add("prices", calc.get("prices"));
        order.add("order_total_amount", calc.get("total_amount"));
        order.addProperty("amount", calc.get("actual_total_amount").getAsInt());
        order.add("discount_amount", calc.get("discount_amount"));
        JsonArray names = new JsonArray();
        for (JsonElement s : calc.getAsJsonArray("optional_service")) {
            names.add(s.getAsJsonObject().get("name"));
        }
        order.add("optional_service_names", names);
        if (call.params.has("insured")) {
            order.add("insured", call.params.get("insured"));
        }
        JsonObject bill = new JsonObject();
        for (String name : new String[]{"rent_amount_name", "rent_amount", "insurance_amount_name", "insurance_amount",
                "insurance_amount_description", "poundage_amount_name", "poundage_amount", "optional_service",
                "discount_amount_name", "total_amount_name", "total_amount"}) {
            if (calc.has(name)) {
                bill.add(name, calc.get(name));
            }
        }
        bill.addProperty("discount_amount", calc.get("discount_amount").getAsString());
        bill.addProperty("coupon_pay", calc.get("coupon_pay").getAsString());
        bill.addProperty("wkcoin_pay", calc.get("wkcoin_pay").getAsString());
        for (String name : new String[]{"deposit_pay", "account_pay", "third_pay"}) {
            bill.addProperty(name, "0");
        }
        order.add("bill", bill);
        JsonArray deposit = new JsonArray();
        int rent = calc.get("actual_total_amount").getAsInt();
        deposit.add(deposit("RENT", "预付租金", rent, rent > 0 ? 2 : 0, rent > 0 ? "待支付" : "无需支付"));
        if (rent == 0) { // nothing to pay: the order moves on as a paid rent does (Payments.settle)
            order.addProperty("status", 4);
            order.addProperty("status_name", "待取车");
        }
        deposit.add(deposit("DEPOSIT_FOR_CAR", "车辆押金", pays.get("car_deposit").getAsInt(), 0, "待取车时支付"));
        deposit.add(deposit("DEPOSIT_FOR_ILLEGAL", "违章押金", pays.get("illegal_deposit").getAsInt(), 0, "还车时支付"));
        order.add("deposit", deposit);
        deposit.forEach(d -> d.getAsJsonObject().add("pay_method_avai", state.list("pay_methods").deepCopy())); // each is paid at the cashier
        order.add("marks", new JsonArray());
        for (JsonElement c : coupons(user)) {
            if (calc.getAsJsonArray("coupons").contains(c.getAsJsonObject().get("id"))) {
                c.getAsJsonObject().addProperty("used", 1);
            }
        }
        if (user.has("wkcoin")) {
            user.addProperty("wkcoin", user.get("wkcoin").getAsInt() - calc.get("wkcoin_pay").getAsInt());
        }
        state.orders.put(id, order);
        JsonObject result = new JsonObject();
        result.addProperty("orderid", id);
        return result;
    }

    /** A price of a booking request, with what it was computed from. */
    private static final class Quote {
        JsonObject site;
        JsonObject carType;
        JsonObject result;
        /** Cars of the type still free at the site over the window. */
        int free;
        /** The rent and the started days; prices holds runs of days with one day price. */
        int rent;
        int days;
        JsonArray prices = new JsonArray();
    }

    private static Quote quote(ApiCall call, ServerState state, JsonObject user) throws ApiError {
        JsonObject site = site(state, call.str("siteid"));
        JsonObject stock = stock(site, call.str("car_type_id"));
        JsonObject carType = carType(state, call.str("car_type_id"));
        Date start = time(call.str("start_time"), "取车时间");
        Date end = time(call.str("end_time"), "还车时间");
        String open = site.get("from_time").getAsString();
        String close = site.get("to_time").getAsString();
        for (Date d : new Date[]{start, end}) {
            String hm = format("HH:mm", d);
            if (hm.compareTo(open) < 0 || hm.compareTo(close) > 0) {
                throw new ApiError("1", "取还车时间需在网点营业时间" + open + "-" + close + "内");
            }
        }
        Quote q = rent(carType, start, end);
        q.site = site;
        q.carType = carType;
        q.free = stock.get("stock").getAsInt() - booked(state, site, stock, start, end);
        JsonObject pays = carType.getAsJsonObject("pays");
        JsonObject r = new JsonObject();
        r.addProperty("rent_amount_name", "车辆租金");
        r.addProperty("rent_amount", String.valueOf(q.rent));
        r.addProperty("avg_price", String.valueOf(Math.round(q.rent / (float) q.days)));
        r.add("prices", q.prices);
        int insurance = (pays.get("basic_insurance").getAsInt() + pays.get("additional_insurance").getAsInt()) * q.days;
        r.addProperty("insurance_amount_name", "基础服务费");
        r.addProperty("insurance_amount", String.valueOf(insurance));
        r.add("insurance_amount_description", pays.get("description"));
        int poundage = carType.get("poundage").getAsInt();
        r.addProperty("poundage_amount_name", "手续费");
        r.addProperty("poundage_amount", String.valueOf(poundage));
        r.addProperty("poundage_amount_description", "每单收取，不予退还");
        int services = 0;
        JsonArray chosen = new JsonArray();
        if (call.params.has("optional_service") && call.params.get("optional_service").isJsonArray()) {
            int persons = call.params.has("insured") && call.params.get("insured").isJsonArray()
                    ? call.params.getAsJsonArray("insured").size() : 0;
            for (JsonElement e : call.params.getAsJsonArray("optional_service")) {
                JsonObject service = service(carType.getAsJsonArray("optional_service"), e.getAsString());
                if (service == null) {
                    throw new ApiError("1", "所选服务不存在");
                }
                int amount = service.get("day_price").getAsInt() * q.days * (service.get("type").getAsInt() == 3 ? persons : 1);
                JsonObject item = new JsonObject();
                item.addProperty("id", e.getAsString());
                item.add("name", service.get("name"));
                item.addProperty("amount", String.valueOf(amount));
                chosen.add(item);
                services += amount;
            }
        }
        r.add("optional_service", chosen);
        int total = q.rent + insurance + poundage + services;
        r.addProperty("total_amount_name", "合计");
        r.addProperty("total_amount", String.valueOf(total));

        // The activity or the coupon, whichever the switch list names first and can be had: the one the
        // user chose, or else the best one.
        JsonArray activities = activities(state, site, carType);
        JsonArray avaiActivities = new JsonArray();
        for (JsonElement a : activities) {
            if (discount(a.getAsJsonObject(), q) > 0) {
                avaiActivities.add(a);
            }
        }
        JsonArray avaiCoupons = new JsonArray();
        for (JsonElement c : coupons(user)) {
            avaiCoupons.add(c);
        }
        JsonObject activity = null;
        JsonObject coupon = null;
        JsonArray order = call.params.has("switch") && call.params.get("switch").isJsonArray()
                ? call.params.getAsJsonArray("switch") : new JsonArray();
        for (JsonElement type : order) {
            if ("ACTIVITY".equals(type.getAsString())) {
                activity = pick(avaiActivities, call.str("activity_id"), "id", null, q);
            } else if ("COUPON".equals(type.getAsString())) {
                String id = call.params.has("coupons") && call.params.getAsJsonArray("coupons").size() > 0
                        ? call.params.getAsJsonArray("coupons").get(0).getAsString() : "";
                coupon = pick(avaiCoupons, id, "id", "amount", q);
            }
            if (activity != null || coupon != null) {
                break;
            }
        }
        int discount = activity == null ? 0 : Math.min(q.rent, discount(activity, q));
        int couponPay = coupon == null ? 0 : Math.min(total - discount, coupon.get("amount").getAsInt());
        r.add("avai_activities", avaiActivities);
        if (activity != null) {
            r.add("activity", activity);
        }
        r.addProperty("discount_amount_name", "活动优惠");
        r.addProperty("discount_amount", discount);
        r.add("avai_coupons", avaiCoupons);
        JsonArray applied = new JsonArray();
        if (coupon != null) {
            applied.add(coupon.get("id"));
        }
        r.add("coupons", applied);
        r.addProperty("coupon_pay", couponPay);

        int coins = user != null && user.has("wkcoin") ? user.get("wkcoin").getAsInt() : 0;
        int coinsAvai = Math.max(0, Math.min(coins, total - discount - couponPay));
        // The app sends wkcoin_pay only while coins are switched on (-1 first, then the last answer's, 0 when
        // switched on again) and has no way to choose an amount: the most that can be used.
        int coinPay = call.str("wkcoin_pay").isEmpty() ? 0 : coinsAvai;
        r.addProperty("wkcoin_avai_pay", coinsAvai);
        r.addProperty("wkcoin_pay", coinPay);
        r.addProperty("wkcoin_pay_switch", coinPay > 0);
        r.addProperty("wkcoin_pay_hide", false);
        r.addProperty("actual_total_amount", String.valueOf(total - discount - couponPay - coinPay));
        r.addProperty("plan_id", "P" + carType.get("car_type_id").getAsString() + "-" + total);
        r.add("reminder", state.list("book_reminders"));
        q.result = r;
        return q;
    }

    /** The rent of the window by the rule in the class comment. */
    private static Quote rent(JsonObject carType, Date start, Date end) throws ApiError {
        if (!end.after(start)) {
            throw new ApiError("1", "还车时间需晚于取车时间");
        }
        JsonObject prices = carType.getAsJsonObject("prices");
        long minutes = (end.getTime() - start.getTime()) / 60000;
        long whole = minutes / 1440;
        long rest = minutes % 1440;
        Quote q = new Quote();
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        JsonObject run = null;
        for (long i = 0; i < whole + (rest > 240 ? 1 : 0); i++) {
            int price = dayPrice(carType, day);
            q.rent += price;
            String date = format(DAY, day.getTime());
            if (run != null && run.get("day").getAsInt() == price) {
                run.addProperty("end_time", date);
            } else {
                run = new JsonObject();
                run.addProperty("start_time", date);
                run.addProperty("end_time", date);
                run.addProperty("day", price);
                q.prices.add(run);
            }
            day.add(Calendar.DATE, 1);
        }
        if (rest > 0 && rest <= 240) {
            long hours = Math.max((rest + 59) / 60, whole == 0 ? prices.get("minimum").getAsInt() : 0);
            q.rent += (int) Math.min(hours * prices.get("hour").getAsInt(), dayPrice(carType, day));
        }
        q.days = (int) (whole + (rest > 0 ? 1 : 0));
        return q;
    }

    /** The car type's price object for a bean: the catalogue's prices with the window's average and lowest. */
    private static JsonObject priceBean(JsonObject carType, Quote q) {
        JsonObject prices = carType.getAsJsonObject("prices");
        JsonObject bean = new JsonObject();
        for (String name : new String[]{"hour", "day", "minimum"}) {
            bean.add(name, prices.get(name));
        }
        int min = prices.get("day").getAsInt();
        for (JsonElement e : q.prices) {
            min = Math.min(min, e.getAsJsonObject().get("day").getAsInt());
        }
        bean.addProperty("min", min);
        bean.addProperty("avg", Math.round(q.rent / (float) q.days));
        return bean;
    }

    private static int dayPrice(JsonObject carType, Calendar day) {
        JsonObject prices = carType.getAsJsonObject("prices");
        int weekday = day.get(Calendar.DAY_OF_WEEK);
        boolean weekend = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
        return (weekend && prices.has("weekend") ? prices.get("weekend") : prices.get("day")).getAsInt();
    }

    /** An activity's discount on this rent: its amount when the window has enough days, else 0. */
    private static int discount(JsonObject activity, Quote q) {
        int minDays = activity.has("min_days") ? activity.get("min_days").getAsInt() : 0;
        return q.days >= minDays ? activity.get("discount").getAsInt() : 0;
    }

    /** The entry with the given id, or with no id the one worth most (activities by discount, coupons by amount). */
    private static JsonObject pick(JsonArray list, String id, String idName, String amountName, Quote q) {
        JsonObject best = null;
        int bestValue = 0;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            int value = amountName == null ? discount(o, q) : o.get(amountName).getAsInt();
            if (id.isEmpty() ? value > bestValue : id.equals(o.get(idName).getAsString())) {
                best = o;
                bestValue = value;
            }
        }
        return best;
    }

    /** The user's coupons that can be used today (not used, started and not expired). */
    private static JsonArray coupons(JsonObject user) {
        JsonArray usable = new JsonArray();
        if (user == null || !user.has("coupons")) {
            return usable;
        }
        String now = format("yyyy-MM-dd HH:mm:ss", new Date()); // as Wallet stamps a coupon's dates
        for (JsonElement e : user.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean used = c.has("used") && c.get("used").getAsInt() != 0;
            boolean avai = !c.has("avai") || c.get("avai").getAsInt() != 0;
            boolean started = !c.has("start_date") || c.get("start_date").getAsString().compareTo(now) <= 0;
            boolean valid = !c.has("expdate") || c.get("expdate").getAsString().compareTo(now) >= 0;
            if (!used && avai && started && valid) {
                usable.add(c);
            }
        }
        return usable;
    }

    private static JsonObject service(JsonArray services, String id) {
        for (JsonElement e : services) {
            JsonObject s = e.getAsJsonObject();
            if (id.equals(s.get("id").getAsString())) {
                return s;
            }
            if (s.has("options")) {
                JsonObject option = service(s.getAsJsonArray("options"), id);
                if (option != null) {
                    option = option.deepCopy();
                    option.add("type", s.get("type"));
                    return option;
                }
            }
        }
        return null;
    }

    /** How many orders hold a car of the stock's type at the site for some of the window. */
    private static int booked(ServerState state, JsonObject site, JsonObject stock, Date from, Date to) throws ApiError {
        int n = 0;
        for (JsonObject order : state.orders.values()) {
            int status = order.has("status") ? order.get("status").getAsInt() : 0;
            boolean holds = status != 2 && status != 7 && status != 10;
            if (holds && order.has("site") && order.has("start_time") && order.has("end_time")
                    && site.get("siteid").equals(order.getAsJsonObject("site").get("siteid"))
                    && stock.get("car_type_id").equals(order.get("car_type_id"))
                    && time(order.get("start_time").getAsString(), "取车时间").before(to)
                    && time(order.get("end_time").getAsString(), "还车时间").after(from)) {
                n++;
            }
        }
        return n;
    }

    /** A site as the app's SiteBean: the catalogue's fields with its activities and rating, no car types. */
    private static JsonObject siteBean(ServerState state, JsonObject site) {
        JsonObject bean = new JsonObject();
        for (String name : new String[]{"siteid", "name", "city", "cityid", "phone", "address", "from_time",
                "to_time", "location", "icon_tags"}) {
            bean.add(name, site.get(name));
        }
        bean.add("activities", activities(state, site, null));
        bean.add("mark", rating(marks(state, site.get("siteid").getAsString(), "")));
        bean.addProperty("mark_hide", 0);
        return bean;
    }

    /** The activities of the site and, when given, of the car type. */
    private static JsonArray activities(ServerState state, JsonObject site, JsonObject carType) {
        JsonArray ids = new JsonArray();
        ids.addAll(site.getAsJsonArray("activities"));
        if (carType != null && carType.has("activities")) {
            ids.addAll(carType.getAsJsonArray("activities"));
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : state.list("car_activities")) {
            if (ids.contains(e.getAsJsonObject().get("id"))) {
                found.add(e);
            }
        }
        return found;
    }

    /** The site's comments of a kind ("" all, GOOD, NEUTRAL, BAD), newest first. */
    private static List<JsonObject> marks(ServerState state, String siteId, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.list("site_marks")) {
            JsonObject m = e.getAsJsonObject();
            int rate = m.get("rate0").getAsInt();
            String k = rate >= 4 ? "GOOD" : rate == 3 ? "NEUTRAL" : "BAD";
            if (siteId.equals(m.get("siteid").getAsString()) && (kind.isEmpty() || kind.equals(k))) {
                found.add(m);
            }
        }
        found.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        return found;
    }

    /** A MarkBean of the comments: their count and mean rating (one decimal). */
    private static JsonObject rating(List<JsonObject> marks) {
        double sum = 0;
        for (JsonObject m : marks) {
            sum += m.get("rate0").getAsInt();
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("total", marks.size());
        mark.addProperty("total_num", marks.size());
        mark.addProperty("rate0", marks.isEmpty() ? 0 : Math.round(sum * 10 / marks.size()) / 10.0);
        return mark;
    }

    private static JsonObject pics(ServerState state, JsonObject carType) {
        JsonObject pics = carType.getAsJsonObject("pics").deepCopy();
        for (Map.Entry<String, JsonElement> e : pics.entrySet()) {
            pics.addProperty(e.getKey(), state.link(e.getValue().getAsString()));
        }
        return pics;
    }

    private static JsonObject deposit(String type, String name, int amount, int statusCode, String status) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("type_name", name);
        d.addProperty("amount", amount);
        d.addProperty("status_code", statusCode);
        d.addProperty("status_name", status);
        d.addProperty("enabled", statusCode == 2 ? 1 : 0);
        return d;
    }

    private static JsonObject site(ServerState state, String id) throws ApiError {
        for (JsonElement e : state.list("sites")) {
            if (id.equals(e.getAsJsonObject().get("siteid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("1", "网点不存在");
    }

    private static JsonObject stock(JsonObject site, String carTypeId) throws ApiError {
        for (JsonElement e : site.getAsJsonArray("car_types")) {
            if (carTypeId.equals(e.getAsJsonObject().get("car_type_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("1", "该网点没有此车型");
    }

    private static JsonObject carType(ServerState state, String id) throws ApiError {
        for (JsonElement e : state.list("car_types")) {
            if (id.equals(e.getAsJsonObject().get("car_type_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("1", "车型不存在");
    }

    private static double distance(JsonObject here, JsonObject site) {
        JsonObject at = site.getAsJsonObject("location");
        double dLat = at.get("lat").getAsDouble() - here.get("lat").getAsDouble();
        double dLng = at.get("lng").getAsDouble() - here.get("lng").getAsDouble();
        return dLat * dLat + dLng * dLng;
    }

    private static Date time(String text, String what) throws ApiError {
        SimpleDateFormat format = new SimpleDateFormat(TIME);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new ApiError("1", what + "格式错误");
        }
    }

    private static Calendar midnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
