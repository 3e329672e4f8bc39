/*
 * Coupon listing with unused, used and expired counts, each 0 until set, and a nullable list of
 * CouponBean. The list is an ArrayList rather than List.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class CouponsResult : BaseResult() {
    var unused: Int = 0
    var used: Int = 0
    var expired: Int = 0
    var coupons: ArrayList<CouponBean>? = null

    override fun toString(): String {
        return "CouponsResult(unused=$unused, used=$used, expired=$expired, coupons=$coupons)"
    }
}
