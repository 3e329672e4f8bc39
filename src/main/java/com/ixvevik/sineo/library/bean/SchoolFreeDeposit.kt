package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * Holds a title, link, picture and description, each a nullable string.
 */
class SchoolFreeDeposit : BaseBean() {
    var title: String? = null
    var url: String? = null
    var pic: String? = null
    var description: String? = null

    override fun toString(): String {
        return "SchoolFreeDeposit(title=$title, url=$url, pic=$pic, description=$description)"
    }
}
