/*
 * Holds account figures as Int fields that default to 0, plus a list of available payment methods
 * that stays null until set. It extends BaseBean, so it is Serializable, and toString prints every
 * field.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class AccountBean : BaseBean() {
    override fun toString(): String {
        return "AccountBean(id=$id, total_amount=$total_amount, frozen_amount=$frozen_amount, " +
                "available_amount=$available_amount, wkcoin=$wkcoin, coupon=$coupon, jf=$jf, " +
                "wkcoin_transfer=$wkcoin_transfer, pay_method_avai=$pay_method_avai)"
    }

    var id: Int = 0
    var total_amount: Int = 0
    var frozen_amount: Int = 0
    var available_amount: Int = 0
    var wkcoin: Int = 0
    var coupon: Int = 0
    var jf: Int = 0
    var wkcoin_transfer: Int = 0
    var pay_method_avai: ArrayList<PayMethodAvaiBean>? = null

}
