/*
 * Holds a picture and a link string, both nullable.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class PicUrlBean : BaseBean() {
    var pic: String? = null
    var url: String? = null

    override fun toString(): String {
        return "PicUrlBean(pic=$pic, url=$url)"
    }
}
