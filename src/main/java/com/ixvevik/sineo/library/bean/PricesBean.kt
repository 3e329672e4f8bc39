/*
 * Price set whose integer fields start at 0, with a nullable list of OtherBean entries for
 * special-day prices.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class PricesBean : BaseBean() {
    var hour: Int = 0 // 每小时价格
    var day: Int = 0 // 日价
    var min: Int = 0 // 最低日价
    var minimum: Int = 0 // 最少租用小时数
    var avg: Int = 0 // 日均价
    var avg_final: Int = 0 // 优惠后日均价
    /**
     * Null until assigned. toString prints each entry through OtherBean.toString.
     */
    var others: ArrayList<OtherBean>? = null

    override fun toString(): String {
        return "PricesBean(hour=$hour, day=$day, min=$min, minimum=$minimum, avg=$avg, avg_final=$avg_final, others=$others)"
    }
}
