/*
 * Holds an insurance id, name and amount, all nullable strings.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class InsuranceBean : BaseBean() {
    var id: String? = null
    var name: String? = null
    var amount: String? = null

    override fun toString(): String {
        return "InsuranceBean(id=$id, name=$name, amount=$amount)"
    }
}
