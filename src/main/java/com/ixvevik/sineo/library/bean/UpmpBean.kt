/*
 * Holds one bank entry: id, acc_no, bank id and name, logo, card_attr and created_stamp. It
 * extends BaseResult rather than BaseBean, and its Int fields start at 0 while its strings start
 * as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * 云闪付类
 */
class UpmpBean : BaseResult(){
    var id: Int = 0
    var acc_no: String? = null
    var bank_id: Int = 0
    var bank_name: String? = null
    var logo: String? = null
    var card_attr: String? = null
    var created_stamp: String? = null

    /**
     * Prints every field in declaration order, with nulls shown as the text null.
     */
    override fun toString(): String {
        return "UpmpBean(" +
                "id=" + id +
                ", acc_no=" + acc_no +
                ", bank_id=" + bank_id +
                ", bank_name=" + bank_name +
                ", logo=" + logo +
                ", card_attr=" + card_attr +
                ", created_stamp=" + created_stamp +
                ")"
    }
}
