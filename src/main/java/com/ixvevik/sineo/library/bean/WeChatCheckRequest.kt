/*
 * Request that checks an account by openid and unionid under a type; all three fields start as
 * null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class WeChatCheckRequest : BaseRequest() {
    var openid: String? = null
    var unionid: String? = null
    var type: String? = null

    override fun toString(): String {
        return "WeChatCheckRequest(openid=$openid, unionid=$unionid, type=$type)"
    }
}
