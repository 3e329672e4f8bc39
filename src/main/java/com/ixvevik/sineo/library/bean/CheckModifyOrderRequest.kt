/*
 * Order-modification check request whose type defaults to RELET, so other change types must be set
 * explicitly.
 */
package com.ixvevik.sineo.library.bean

class CheckModifyOrderRequest : OrderBaseRequest() {

    var type        = "RELET"      // 修改类型：RENT_BEFORE 修改预订时间，RELET:续租，CHANGE_SITE：修改还车点

    override fun toString(): String {
        return "CheckModifyOrderRequest(order_id=$order_id, type='$type')"
    }
}
