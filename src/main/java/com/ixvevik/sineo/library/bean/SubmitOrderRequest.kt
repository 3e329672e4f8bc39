/*
 * Collects the inputs for submitting an order: user and car ids, the pickup place, the time
 * window, insurance and service choices, send and return sites with their mileage, activity and
 * inviter codes, coupons and payment fields. Every field is nullable. All of them start as null
 * except discount_amount, which starts at 0. The toString method prints each field in declaration
 * order.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

/**
 * 订单提交请求实体类
 */
class SubmitOrderRequest : BaseRequest() {
    var uid: String? = null
    var carid: String? = null
    var car_type_id: String? = null
    /**
     * The same place can also be given as the lng and lat strings below. Nothing here keeps the
     * two in step, so callers must fill them consistently.
     */
    var location: LocationBean? = null
    var lng: String? = null
    var lat: String? = null
    var address: String? = null
    var start_time: String? = null
    var end_time: String? = null
    var fuel: String? = null
    var bounds: String? = null
    var basic_insurance: String? = null
    var additional_insurance: String? = null
    var hour_insurance: String? = null
    var send_service: String? = null
    var return_service: String? = null
    var inviterid: String? = null
    var packageid: String? = null
    var siteid: String? = null
    var return_siteid: String? = null
    var return_address: String? = null
    /**
     * The return fields mirror siteid, address and location for the return leg. The send and
     * return mileages are held as strings rather than numbers.
     */
    var return_location: LocationBean? = null
    var send_service_mile: String? = null
    var return_service_mile: String? = null
    var city: String? = null
    var activity_id: String? = null
    var activity_code: String? = null
    /**
     * These lists hold plain strings, except insured, which holds InsuredBean objects.
     */
    var optional_service: List<String>? = null
    var insured: List<InsuredBean>? = null
    var plan_id: String? = null
    var coupons: List<String>? = null
    var coupon_pay: String? = null
    var wkcoin_pay: String? = null
    var discount_amount: Int? = 0
    var switch: ArrayList<String>? = null
    var channel: String? = null
    var pay_id: String? = null
    var inviter_code: String? = null

    /**
     * Uses string templates, so a null field prints as null and a list prints through its own
     * toString.
     */
    override fun toString(): String {
        return "SubmitOrderRequest(" +
                "uid=$uid" +
                ", carid=$carid" +
                ", car_type_id=$car_type_id" +
                ", location=$location" +
                ", lng=$lng" +
                ", lat=$lat" +
                ", address=$address" +
                ", start_time=$start_time" +
                ", end_time=$end_time" +
                ", fuel=$fuel" +
                ", bounds=$bounds" +
                ", basic_insurance=$basic_insurance" +
                ", additional_insurance=$additional_insurance" +
                ", hour_insurance=$hour_insurance" +
                ", send_service=$send_service" +
                ", return_service=$return_service" +
                ", inviterid=$inviterid" +
                ", packageid=$packageid" +
                ", siteid=$siteid" +
                ", return_siteid=$return_siteid" +
                ", return_address=$return_address" +
                ", return_location=$return_location" +
                ", send_service_mile=$send_service_mile" +
                ", return_service_mile=$return_service_mile" +
                ", city=$city" +
                ", activity_id=$activity_id" +
                ", activity_code=$activity_code" +
                ", optional_service=$optional_service" +
                ", insured=$insured" +
                ", plan_id=$plan_id" +
                ", coupons=$coupons" +
                ", coupon_pay=$coupon_pay" +
                ", wkcoin_pay=$wkcoin_pay" +
                ", discount_amount=$discount_amount" +
                ", switch=$switch" +
                ", channel=$channel" +
                ", pay_id=$pay_id" +
                ", inviter_code=$inviter_code" +
                ")"
    }


}
