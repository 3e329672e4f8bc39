/*
 * Request pairing a uid with an orderid, both nullable strings. It extends BaseRequest directly
 * instead of OrderBaseRequest, so it has no order_id.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class OrderDetailRequest : BaseRequest() {

    var uid: String? = null
    var orderid: String? = null

    override fun toString(): String {
        return "OrderDetailRequest(uid=$uid, orderid=$orderid)"
    }
}
