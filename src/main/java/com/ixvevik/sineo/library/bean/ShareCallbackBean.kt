/*
 * Holds three strings for the failure, success and login-return outcomes of a share, each null
 * when not supplied.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ShareCallbackBean : BaseBean() {
    var failed: String? = null
    var success: String? = null
    var login_return: String? = null

    override fun toString(): String {
        return "ShareCallbackBean(failed=$failed, success=$success, login_return=$login_return)"
    }

}
