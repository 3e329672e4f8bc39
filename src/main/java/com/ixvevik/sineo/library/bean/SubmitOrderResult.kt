package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * 订单提交结果实体类
 */
class SubmitOrderResult : BaseResult() {
    //订单ID
    var orderid: String? = null

}
