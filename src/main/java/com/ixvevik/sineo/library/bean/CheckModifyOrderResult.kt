/*
 * Carries the data returned when checking whether an order may be modified, on top of the shared
 * BaseResult fields. The three Int fields read 0 until set, and toString prints all five fields.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class CheckModifyOrderResult : BaseResult() {
    var need_tel: Int = 0
    var need_pay: Int = 0
    var prompt: String? = null
    var next: Int = 0
    var last_time: String? = null

    override fun toString(): String {
        return "CheckModifyOrderResult(need_tel=$need_tel, need_pay=$need_pay, prompt=$prompt, next=$next, last_time=$last_time)"
    }
}
