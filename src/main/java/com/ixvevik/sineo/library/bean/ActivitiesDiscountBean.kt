/*
 * Holds one discount activity: its id, name, tag, HTML body and discount description, all nullable
 * strings that stay null until assigned. toString prints every field for logging.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ActivitiesDiscountBean : BaseBean() {
    var id: String? = null
    var name: String? = null
    var tag: String? = null
    var html: String? = null
    var discount_desc: String? = null

    override fun toString(): String {
        return "ActivitiesDiscountBean(id=$id, name=$name, tag=$tag, html=$html, discount_desc=$discount_desc)"
    }
}
