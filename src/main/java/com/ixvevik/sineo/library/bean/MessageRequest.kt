/*
 * Paged message request. page starts at 1 and pageSize at 0. This class spells pageSize in camel
 * case, unlike the page_size of the other paged requests.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class MessageRequest : BaseRequest() {
    var uid: String? = null
    var page: Int = 1
    var pageSize: Int = 0
    var type: String? = null

    override fun toString(): String {
        return "MessageRequest(uid=$uid, page=$page, pageSize=$pageSize, type=$type)"
    }
}
