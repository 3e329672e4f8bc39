/*
 * Request naming a user, an order, a reason and a type, all nullable strings null until assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class DeleteOrderRequest : BaseRequest() {
    var uid: String? = null
    var reason: String? = null
    var orderid: String? = null
    var type: String? = null // CANCEL

    override fun toString(): String {
        return "DeleteOrderRequest(uid=$uid, reason=$reason, orderid=$orderid, type=$type)"
    }
}
