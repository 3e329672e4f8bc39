/*
 * Holds an insured person's name, ID card number and phone, each null until assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class InsuredBean : BaseBean() {
    var name: String? = null
    var idcard_no: String? = null
    var phone: String? = null

    override fun toString(): String {
        return "InsuredBean(name=$name, idcard_no=$idcard_no, phone=$phone)"
    }
}
