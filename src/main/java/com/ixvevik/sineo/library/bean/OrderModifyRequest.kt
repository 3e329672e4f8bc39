/*
 * Request to change an order, naming the order, a change type, a city and a nested Time holding
 * the new end.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean
import com.ixvevik.sineo.library.base.BaseRequest

class OrderModifyRequest : BaseRequest() {
    var orderid: String? = null
    var type: String? = null // RELET 续租，ADVANCE 提前还车
    var city: String? = null
    var time: Time? = null

    /**
     * Declared inner, so each Time holds a reference to its enclosing request and is created only
     * from an instance, as request.Time().
     */
    inner class Time : BaseBean() {
        var end: String? = null

        override fun toString(): String {
            return "Time(end=$end)"
        }
    }

    override fun toString(): String {
        return "OrderModifyRequest(orderid=$orderid, type=$type, city=$city, time=$time)"
    }
}
