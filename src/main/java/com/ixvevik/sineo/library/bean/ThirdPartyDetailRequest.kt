/*
 * Carries a uid and a vcode for a third-party login detail request; both start as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

/**
 * 第三方登录详情请求实体类
 */
class ThirdPartyDetailRequest : BaseRequest() {
    var uid: String? = null
    var vcode: String? = null

    override fun toString(): String {
        return "ThirdPartyDetailRequest [uid=" + uid + ", vcode=" + vcode + "]"
    }

}
