/*
 * Holds a contact's name and number, both nullable and null until assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ContactBean : BaseBean() {
    var name: String? = null
    var number: String? = null

    override fun toString(): String {
        return "ContactBean(name=$name, number=$number)"
    }
}
