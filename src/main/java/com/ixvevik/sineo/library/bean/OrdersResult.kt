/*
 * Wraps a nullable list of OrdersBean; toString prints it as "OrdersResult [orders=...]", and a
 * null list prints as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class OrdersResult : BaseResult() {

    var orders: ArrayList<OrdersBean>? = null

    override fun toString(): String {
        return "OrdersResult [orders=" + orders + "]"
    }

}
