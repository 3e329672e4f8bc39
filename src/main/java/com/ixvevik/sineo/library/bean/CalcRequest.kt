/*
 * Collects the inputs of a calculation request in a mutable bean that extends BaseRequest. Every
 * field is nullable and stays null until a caller assigns it. Nothing here validates or converts
 * values, so times, amounts, distances and flags are all held as plain strings.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class CalcRequest : BaseRequest() {
    var type: String? = null

    var uid: String? = null

    var carid: String? = null

    var car_type_id: String? = null

    var start_time: String? = null

    var end_time: String? = null

    var basic_insurance: String? = null

    var additional_insurance: String? = null

    var orderid: String? = null

    var real_start_time: String? = null

    var real_end_time: String? = null

    var send_service: String? = null

    var return_service: String? = null

    var packageid: String? = null

    var fuel: String? = null

    var miles: String? = null

    var siteid: String? = null

    var return_siteid: String? = null

    var send_service_mile: String? = null

    var return_service_mile: String? = null

    var nopenalty: String? = null

    /**
     * Unlike the string fields, car holds a nested CarTypeBean object.
     */
    var car: CarTypeBean? = null

    var activity_code: String? = null

    /**
     * This list and coupons and switch are mutable, so entries can be added after assignment; a
     * null list is distinct from an empty one.
     */
    var optional_service: MutableList<String>? = null

    var insured: List<InsuredBean>? = null

    var wkcoin_pay: String? = null

    var coupons: MutableList<String>? = null

    var switch: MutableList<String>? = null

    var activity_id: String? = null

    var channel: String? = null

    var other_amount: String? = null

    var pay_id: String? = null

    /**
     * Prints the 32 fields declared here in declaration order, with unset ones shown as null.
     * Nothing inherited from BaseRequest is printed, so any field added to this class must also be
     * added to this template.
     */
    override fun toString(): String {
        return "CalcRequest(type=$type, uid=$uid, carid=$carid, car_type_id=$car_type_id, start_time=$start_time, end_time=$end_time, basic_insurance=$basic_insurance, additional_insurance=$additional_insurance, orderid=$orderid, real_start_time=$real_start_time, real_end_time=$real_end_time, send_service=$send_service, return_service=$return_service, packageid=$packageid, fuel=$fuel, miles=$miles, siteid=$siteid, return_siteid=$return_siteid, send_service_mile=$send_service_mile, return_service_mile=$return_service_mile, nopenalty=$nopenalty, car=$car, activity_code=$activity_code, optional_service=$optional_service, insured=$insured, wkcoin_pay=$wkcoin_pay, coupons=$coupons, switch=$switch, activity_id=$activity_id, channel=$channel, other_amount=$other_amount, pay_id=$pay_id)"
    }


}
