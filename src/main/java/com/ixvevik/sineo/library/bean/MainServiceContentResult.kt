/*
 * Result holding a nullable list of ServiceContentBean; null until set, and toString prints the
 * list.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class MainServiceContentResult : BaseResult() {
    var contents: ArrayList<ServiceContentBean>? = null

    override fun toString(): String {
        return "MainServiceContentResult(contents=$contents)"
    }
}
