/*
 * Holds the detail of one order as a BaseResult subclass: ids, car data, the time of each order
 * step, insurance and price values, service flags, and nested beans for the bill, usage, sites,
 * car images, deposits and renewal. Every property is a mutable var that is either nullable with a
 * null default or a number with a default, so an instance can be created empty and filled in any
 * order. Nothing here checks or links fields to each other. toString gives a one-line dump for
 * logging.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class OrderDetailResult : BaseResult() {
    var orderid: String? = null
    var carid: String? = null
    var car_type_id: String? = null
    var number: String? = null
    var type: String? = null
    var pic: String? = null
    var location: LocationBean? = null
    var address: String? = null
    var start_time: String? = null
    var end_time: String? = null
    var ownerid: String? = null
    var renterid: String? = null
    var renter_name: String? = null
    /**
     * Non-null Int fields default to 0, so a value that was never set reads the same as a real 0;
     * code that needs to tell these apart cannot do it from this field alone.
     */
    var status: Int = 0
    var basic_insurance: Int = 0
    var additional_insurance: Int = 0
    var hour_insurance: Int = 0
    /**
     * amount and discount_amount are Int, while order_total_amount and the entries in prices are
     * Strings, so totals built from both need an explicit conversion.
     */
    var amount: Int = 0
    var discount_amount: Int = 0
    var submit_time: String? = null
    var cancel_time: String? = null
    var accept_time: String? = null
    var pay_time: String? = null
    var bill_time: String? = null
    var accept_bill_time: String? = null
    var owner_mark_time: String? = null
    var renter_mark_time: String? = null
    var send_service: Int = 0
    var return_service: Int = 0
    /**
     * 0.toFloat() is just 0f. These two mile values are the only fields that toString leaves out,
     * so a logged instance does not show them.
     */
    var return_service_mile: Float = 0.toFloat()
    var send_service_mile: Float = 0.toFloat()
    var finish_time: String? = null
    var bill: BillBean? = null
    var fuel: String? = null
    var bounds: String? = null
    var transmission: String? = null
    var usage: UsageBean? = null
    var packages: MealBean? = null
    var activity: MyActivityBean? = null
    var hour_price: String? = null
    var day_price: String? = null
    var week_price: String? = null
    var month_price: String? = null
    var avg_price: String? = null
    var remote: Int = 0
    var site: SiteBean? = null
    var phone: String? = null
    /**
     * The return side repeats the pick-up trio: return_site, return_location and return_address
     * pair with site, location and address above, using the same bean types.
     */
    var return_site: SiteBean? = null
    var return_location: LocationBean? = null
    var return_address: String? = null
    /**
     * Stays null until assigned, so callers must tell a null list apart from an empty one.
     */
    var prices: ArrayList<OtherBean>? = null
    var order_total_amount: String? = null
    var take_fuel: String? = null
    var take_miles: Int = 0
    var return_fuel: String? = null
    var return_miles: Int = 0
    var take_time: String? = null
    var channel: String? = null
    var marks: ArrayList<MarksBean>? = null
    var share: Int = 0
    /**
     * Unlike the other Int flags, this one defaults to 1, so an instance where it is never set
     * reads as 1.
     */
    var is_car_rentable: Int = 1
    var miles_description: String? = null
    var status_description: String? = null
    var status_name: String? = null
    var deposit: ArrayList<DepositBean>? = null
    var channel_name: String? = null
    var transmission_name: String? = null
    var carriage: String? = null
    var displacement: String? = null
    var capacity: Int = 0
    var change_car: Int = 0
    var renew_enabled: Int = 0
    var advance_return_enabled: Int = 0
    var take_car_image: CarImgAuthBean? = null
    var return_car_image: CarImgAuthBean? = null
    var school_roll: SchoolRollBean? = null
    var take_damage_image: CarImgAuthBean? = null
    var return_damage_image: CarImgAuthBean? = null
    var relet: ReletBean? = null
    var order_description: OrderDescriptionBean? = null
    /**
     * Declared as a read-only List, unlike the ArrayList fields above, so code holding this field
     * cannot add to it through this type.
     */
    var optional_service_names: List<String>? = null
    var auto_cancel_time: String? = null

    /**
     * Lists the fields in declaration order through string templates, so null fields print as
     * "null" and nested beans print with their own toString.
     */
    override fun toString(): String {
        return "OrderDetailResult(orderid=$orderid, carid=$carid, car_type_id=$car_type_id, number=$number, type=$type, pic=$pic, location=$location, address=$address, start_time=$start_time, end_time=$end_time, ownerid=$ownerid, renterid=$renterid, renter_name=$renter_name, status=$status, basic_insurance=$basic_insurance, additional_insurance=$additional_insurance, hour_insurance=$hour_insurance, amount=$amount, discount_amount=$discount_amount, submit_time=$submit_time, cancel_time=$cancel_time, accept_time=$accept_time, pay_time=$pay_time, bill_time=$bill_time, accept_bill_time=$accept_bill_time, owner_mark_time=$owner_mark_time, renter_mark_time=$renter_mark_time, send_service=$send_service, return_service=$return_service, finish_time=$finish_time, bill=$bill, fuel=$fuel, bounds=$bounds, transmission=$transmission, usage=$usage, packages=$packages, activity=$activity, hour_price=$hour_price, day_price=$day_price, week_price=$week_price, month_price=$month_price, avg_price=$avg_price, remote=$remote, site=$site, phone=$phone, return_site=$return_site, return_location=$return_location, return_address=$return_address, prices=$prices, order_total_amount=$order_total_amount, take_fuel=$take_fuel, take_miles=$take_miles, return_fuel=$return_fuel, return_miles=$return_miles, take_time=$take_time, channel=$channel, marks=$marks, share=$share, is_car_rentable=$is_car_rentable, miles_description=$miles_description, status_description=$status_description, status_name=$status_name, deposit=$deposit, channel_name=$channel_name, transmission_name=$transmission_name, carriage=$carriage, displacement=$displacement, capacity=$capacity, change_car=$change_car, renew_enabled=$renew_enabled, advance_return_enabled=$advance_return_enabled, take_car_image=$take_car_image, return_car_image=$return_car_image, school_roll=$school_roll, take_damage_image=$take_damage_image, return_damage_image=$return_damage_image, relet=$relet, order_description=$order_description, optional_service_names=$optional_service_names, auto_cancel_time=$auto_cancel_time)"
    }


}
