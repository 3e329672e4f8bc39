/*
 * Carries the outcome of a third-party bind: a nullable token and an isnew flag that starts as
 * false.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * 第三方绑定结果类
 */
class ThirdPartyBindResult : BaseResult() {
    var token: String? = null
    var isnew: Boolean = false

    override fun toString(): String {
        return "ThirdPartyBindResult [token=" + token + ", isnew=" + isnew + "]"
    }

}
