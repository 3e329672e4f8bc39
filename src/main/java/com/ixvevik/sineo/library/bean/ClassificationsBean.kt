/*
 * Holds a single nullable group id string. toString prints only that field.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ClassificationsBean : BaseBean() {
    var groupid: String? = null // STUDENT

    override fun toString(): String {
        return "ClassificationsBean(groupid=$groupid)"
    }
}
