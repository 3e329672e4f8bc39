/*
 * Describes a deposit: its type, amount, status, payment method and the methods offered, plus
 * times and texts. Statuses come both as text and as Int codes. The companion object names three
 * Int codes for deposit states. Numeric fields start at 0 and the others at null until set.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class DepositBean : BaseBean() {

    var type: String? = null
    var type_name: String? = null
    var type_description: String? = null
    /**
     * amount is a Float, so totals such as 0.1 + 0.2 may not add up exactly.
     */
    var amount: Float = 0.toFloat()
    var status: String? = null
    var status_code: Int = 0
    var status_name: String? = null
    var pay_method: Int = 0
    var pay_method_name: String? = null
    /**
     * List of the payment methods offered; null until set, which differs from an empty list.
     */
    var pay_method_avai: ArrayList<PayMethodAvaiBean>? = null
    var pay_time: String? = null
    var refund_time: String? = null
    var description: String? = null
    var tips: String? = null
    var payed: Int = 0
    var enabled: Int = 0
    var type_code: Int = 0
    var unfreeze_description: String? = null

    override fun toString(): String {
        return "DepositBean(type=$type, type_name=$type_name, type_description=$type_description, amount=$amount, status=$status, status_code=$status_code, status_name=$status_name, pay_method=$pay_method, pay_method_name=$pay_method_name, pay_method_avai=$pay_method_avai, pay_time=$pay_time, refund_time=$refund_time, description=$description, tips=$tips, payed=$payed, enabled=$enabled, type_code=$type_code, unfreeze_description=$unfreeze_description)"
    }

    /**
     * Being const, these values are inlined into the code that reads them. Changing a number here
     * needs that code rebuilt.
     */
    companion object {
        const val DEPOSIT_PAYED = 0           //已经支付
        const val DEPOSIT_REFUNDED = 1        //已经退款
        const val DEPOSIT_WAIT_PAYED = 2      //未交押金
    }
}
