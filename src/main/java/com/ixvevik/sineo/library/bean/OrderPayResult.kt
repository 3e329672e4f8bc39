/*
 * Holds the values returned for an order payment: several nullable Strings, such as tn, url,
 * order_str and code_url, plus the enabled and disabled pay channels, kept as single Strings
 * rather than lists.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * 订单支付返回值
 */

class OrderPayResult : BaseResult() {
    var tn: String? = null
    var url: String? = null
    var order_str: String? = null

    /**
     * Unlike the nullable fields, pay_method defaults to 0, so an unset method reads as 0.
     */
    var pay_method: Int = 0

    var code_url: String? = null

    /**
     * 可用支付渠道
     */
    var enable_pay_channels: String? = null
    /**
     * 不可用支付渠道
     */
    var disable_pay_channels: String? = null

    override fun toString(): String {
        return "OrderPayResult(tn=$tn, url=$url, order_str=$order_str, pay_method=$pay_method, code_url=$code_url, enable_pay_channels=$enable_pay_channels, disable_pay_channels=$disable_pay_channels)"
    }


}
