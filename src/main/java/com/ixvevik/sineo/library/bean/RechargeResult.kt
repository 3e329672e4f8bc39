/*
 * Response to a recharge request, carrying the transaction serial number, the payment method code,
 * a payment URL, the Alipay parameter string and the enabled and disabled Alipay channels as
 * single strings.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class RechargeResult : BaseResult() {

    var tn: String? = null //交易流水号，用于调增用户金额
    var pay_method: Int? = null //支付方法
    var url: String? = null //支付接口URL
    var pay_str: String? = null //支付宝支付需要传递的字符串
    var enable_pay_channels: String? = null //可用的支付宝通道
    var disable_pay_channels: String? = null //禁用的支付宝通道

    override fun toString(): String {
        return "RechargeResult(tn=$tn, pay_method=$pay_method, url=$url, enable_pay_channels=$enable_pay_channels, disable_pay_channels=$disable_pay_channels)"
    }
}
