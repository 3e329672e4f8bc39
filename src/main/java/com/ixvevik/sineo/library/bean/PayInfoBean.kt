/*
 * Holds one payment or recharge: the amount, the transaction serial number, Alipay parameters and
 * channel lists, the method and way codes, a result code and the linked order. The companion
 * constants give the codes these nullable fields are compared against.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class PayInfoBean : BaseBean() {

    companion object {
        /**
         * PAY and RECHARGE match the 0/1 values noted on pay_type, yet FAILED and RECHARGE are
         * both 1, so compare each constant only with the field it belongs to.
         */
        const val SUCCESS = 0
        const val FAILED = 1
        const val LOADING = 3
        const val RECHARGE = 1
        const val PAY = 0
        const val PAYMENT_TYPE_ZUCHE = "PAYMENT_TYPE_ZUCHE" //租车
        const val PAYMENT_TYPE_ZJY = "PAYMENT_TYPE_ZJY" //租驾云
    }

    var pay_amount: Float? = null // 需要支付的金额
    var pay_tn: String? = null // 交易流水号
    var pay_type: Int? = null // 支付类型 0:支付, 1:充值
    var pay_method: Int? = null // 支付方式
    var pay_ali_params: String? = null // 支付宝支付需要的参数
    var pay_ali_disable: String? = null // 禁用的阿里支付通道
    var pay_ali_enable: String? = null // 可用的阿里支付通道
    var pay_result: Int? = null
    var pay_way: Int? = null
    var pay_url: String? = null
    var order_info: OrderDetailResult? = null

    override fun toString(): String {
        return "PayInfoBean(pay_amount=$pay_amount, pay_tn=$pay_tn, pay_type=$pay_type, pay_method=$pay_method, pay_ali_params=$pay_ali_params, pay_ali_disable=$pay_ali_disable, pay_ali_enable=$pay_ali_enable, pay_way=$pay_way, order_info=$order_info)"
    }
}
