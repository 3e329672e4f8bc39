/*
 * Holds a single nullable link string.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ShareBean : BaseBean() {
    var url: String? = null

    override fun toString(): String {
        return "ShareBean(url=$url)"
    }
}
