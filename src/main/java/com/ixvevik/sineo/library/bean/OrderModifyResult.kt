/*
 * Carries two nullable Int results of an order change, where null means unset.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class OrderModifyResult : BaseResult() {
    var vip: Int? = null
    // 是否需要支付
    var need_pay: Int? = null
}
