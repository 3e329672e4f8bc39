/*
 * Paged request for a user's records. page starts at 1 while page_size starts at 0 until set.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class GetJFRecordsRequest : BaseRequest() {
    var uid: String? = null
    var page: Int = 1
    var page_size: Int = 0

    override fun toString(): String {
        return "GetJFRecordsRequest(uid=$uid, page=$page, page_size=$page_size)"
    }
}
