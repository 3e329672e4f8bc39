/*
 * Holds a start and end time plus a day price, which starts at 0.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class OtherBean : BaseBean() {
    var start_time: String? = null
    var end_time: String? = null
    var day: Int = 0 // 特殊日价

    override fun toString(): String {
        return "OtherBean(start_time=$start_time, end_time=$end_time, day=$day)"
    }
}
