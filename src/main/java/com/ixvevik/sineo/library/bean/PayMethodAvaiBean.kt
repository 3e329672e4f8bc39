/*
 * Describes one payment method offered to the user: an integer id matched against the companion
 * codes, a display name, a description and a check flag for the current selection.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class PayMethodAvaiBean : BaseBean {
    companion object {
        const val UNIONPAY = 0   //	银联
        const val ALIPAY = 7   //	支付宝
        const val ACCOUNTPAY = 8   // 账户余额
        const val ANT_CREDIT_PAY = 14   // 蚂蚁借呗
        const val YIBAOPAY  = 12//易保支付
        const val WECHATPAY = 6
        const val CREDIT_PAY = 17   // 信用免押
    }

    var id: Int = 0 // 支付方式 id
    var name: String? = null        // 支付支付名称
    var description: String? = null // 支持方式描述
    var check: Int = 0              // 是否被选取

    constructor()

    /**
     * Builds an entry from nullable inputs, where a null id or check falls back to 0; an entry
     * built with no id therefore compares equal to UNIONPAY, whose code is also 0.
     */
    constructor(id: Int?, name: String?, description: String?, check: Int?) {
        this.id = id ?: 0
        this.name = name.toString()
        this.description = description.toString()
        this.check = check ?: 0
    }

    override fun toString(): String {
        return "PayMethodAvaiBean(id=$id, name=$name, description=$description, check=$check)"
    }
}
