/*
 * Holds one coupon's details: identifiers, dates kept as strings, integer amount and usage
 * counters, and display texts. All String fields start as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CouponBean : BaseBean() {
    var id: String? = null
    var type: Int = 0
    var groupid: String? = null
    var name: String? = null
    var description: String? = null
    var start_date: String? = null
    var expdate: String? = null
    var amount: Int = 0
    var used: Int = 0
    var channel: String? = null
    var couponcode: String? = null
    var amount_desc: String? = null
    var name_desc: String? = null
    /**
     * avai starts at 1, while every other Int field here starts at 0. An object whose avai was
     * never set therefore reads 1, not 0.
     */
    var avai: Int = 1
    var ratio: String? = null
    var category: String? = null

    /**
     * Prints all sixteen fields in declaration order.
     */
    override fun toString(): String {
        return "CouponBean(id=$id, type=$type, groupid=$groupid, name=$name, description=$description, start_date=$start_date, expdate=$expdate, amount=$amount, used=$used, channel=$channel, couponcode=$couponcode, amount_desc=$amount_desc, name_desc=$name_desc, avai=$avai, ratio=$ratio, category=$category)"
    }
}
