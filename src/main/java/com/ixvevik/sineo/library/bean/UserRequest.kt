/*
 * Request carrying a single category string, null until set, which toString prints.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class UserRequest : BaseRequest() {
    var category: String? = null

    override fun toString(): String {
        return "UserRequest(category=$category)"
    }
}
