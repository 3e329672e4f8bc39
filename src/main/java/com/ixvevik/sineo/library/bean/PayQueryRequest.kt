/*
 * Payment status query. pay_method is a nullable Int here, unlike the primitive in
 * OrderPayRequest, so it can stay unset.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class PayQueryRequest : BaseRequest() {
    var uid: String? = null
    var pay_method: Int? = null
    var out_trade_no: String? = null

    override fun toString(): String {
        return "PayQueryRequest(uid=$uid, pay_method=$pay_method, out_trade_no=$out_trade_no)"
    }
}
