/*
 * Result form of the account data that extends BaseResult and has the same fields as AccountBean.
 * Unlike AccountBean, total_amount, frozen_amount and available_amount are nullable, so an absent
 * amount stays null rather than 0. The coin, coupon, transfer and id counters still default to 0.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class AccountResult : BaseResult() {
    override fun toString(): String {
        return "AccountResult(total_amount=$total_amount, " +
                "frozen_amount=$frozen_amount, available_amount=$available_amount, " +
                "wkcoin=$wkcoin, jf=$jf, coupon=$coupon, wkcoin_transfer=$wkcoin_transfer, " +
                "id=$id, " +
                "pay_method_avai=$pay_method_avai)"
    }

  //金额
  var total_amount: Int? = null // 总收益
  var frozen_amount: Int? = null // 冻结金额
  var available_amount: Int? = null // 可用资金
  var wkcoin: Int = 0 // 我的wk币
  var jf: Int = 0 // 金币
  var coupon: Int = 0 // 优惠券
  var wkcoin_transfer: Int = 0 // 可转账点数，是我的wk币转为转账wk币后的数值
  var id: Int = 0
  //方式
  var pay_method_avai: ArrayList<PayMethodAvaiBean>? = null // 可用支付方式

}
