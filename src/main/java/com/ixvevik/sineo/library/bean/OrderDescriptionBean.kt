/*
 * Order text holder with several nullable strings, a list of strings and a list of ProblemBean.
 * Unlike its neighbours, it does not override toString.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class OrderDescriptionBean : BaseBean() {

    var warm: String? = null
    var header: String? = null
    var relet_advance: String? = null
    var promote: List<String>? = null
    var problem: List<ProblemBean>? = null
    var school_credit_free_deposit: String? = null
}
