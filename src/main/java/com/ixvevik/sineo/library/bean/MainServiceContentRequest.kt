/*
 * Request with one nullable help_category_id; null until set, and toString prints it.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class MainServiceContentRequest : BaseRequest() {

    var help_category_id: Int? = null

    override fun toString(): String {
        return "MainServiceContentRequest(help_category_id=$help_category_id)"
    }
}
