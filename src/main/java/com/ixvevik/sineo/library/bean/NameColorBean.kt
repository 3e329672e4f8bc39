/*
 * The three fields are val with initial values null, null and false. No constructor or setter here
 * changes them, and toString prints all three.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class NameColorBean : BaseBean() {

    val name: String? = null
    val color: String? = null
    val line: Boolean? = false

    override fun toString(): String {
        return "NameColorBean(name=$name, color=$color, line=$line)"
    }
}
