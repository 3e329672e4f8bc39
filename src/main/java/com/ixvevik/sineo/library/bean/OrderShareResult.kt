/*
 * Share content returned for an order: title, description, link, picture and order id, on top of
 * BaseResult's status fields.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class OrderShareResult : BaseResult() {
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var pic: String? = null
    var orderid: String? = null

    override fun toString(): String {
        return "OrderShareResult(title=$title, description=$description, url=$url, pic=$pic, orderid=$orderid)"
    }
}
