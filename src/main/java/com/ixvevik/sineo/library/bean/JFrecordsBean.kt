/*
 * One points record: the point count, starting at 0, plus a time string and a status name.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class JFrecordsBean : BaseBean() {
    var point: Int = 0
    var time: String? = null
    var status_name: String? = null

    override fun toString(): String {
        return "JFrecordsBean(point=$point, time=$time, status_name=$status_name)"
    }
}
