/*
 * Request naming, by uid, the user whose details are asked for; uid starts as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class UserDetailRequestBean : BaseRequest() {
    var uid: String? = null

    override fun toString(): String {
        return "UserDetailRequestBean(uid=$uid)"
    }
}
