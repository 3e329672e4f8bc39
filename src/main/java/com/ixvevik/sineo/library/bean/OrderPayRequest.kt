/*
 * Payment request for an order. pay_type, amount and pay_method start at 0 until set.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class OrderPayRequest : BaseRequest() {
    var orderid: String? = null
    var pay_type: Int = 0
    var amount: Int = 0
    var pay_method: Int = 0

    override fun toString(): String {
        return "OrderPayRequest(orderid=$orderid, pay_type=$pay_type, amount=$amount, pay_method=$pay_method)"
    }
}
