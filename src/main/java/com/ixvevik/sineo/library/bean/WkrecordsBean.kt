/*
 * One record: a float amount, an integer type and a time string; amount and type default to zero
 * rather than null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class WkrecordsBean : BaseBean() {
    var amount: Float = 0f
    var type: Int = 0
    var time: String? = null

    override fun toString(): String {
        return "WkrecordsBean(amount=$amount, type=$type, time=$time)"
    }
}
