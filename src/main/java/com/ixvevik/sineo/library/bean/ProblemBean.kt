/*
 * Holds a problem's name and a link, both null until assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ProblemBean : BaseBean() {
    var name: String? = null
    var url: String? = null

    override fun toString(): String {
        return "ProblemBean(name=$name, url=$url)"
    }
}
