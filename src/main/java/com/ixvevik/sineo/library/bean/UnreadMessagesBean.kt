/*
 * Unread count for one message type; count is non-null and defaults to 0.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class UnreadMessagesBean : BaseBean() {
    var type: String? = null // SYSTEM / ACTIVITY / RECOMMEND / TOUR / ORDER
    var count: Int = 0
}
