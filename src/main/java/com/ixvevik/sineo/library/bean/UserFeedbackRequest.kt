/*
 * Carries a feedback submission: the phone number, classification strings, free text and an
 * optional order id. All of these are nullable strings that stay null until a caller fills them.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class UserFeedbackRequest : BaseRequest() {
    var userphone: String? = null
    var type: String? = null
    var category: String? = null
    var feedback: String? = null
    var work_sheet_type: String? = null
    var order_id: String? = null
    override fun toString(): String {
        return "UserFeedbackRequest(userphone=$userphone, type=$type, category=$category, feedback=$feedback, work_sheet_type=$work_sheet_type, order_id=$order_id)"
    }
}
