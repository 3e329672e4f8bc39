/*
 * Holds the reply to an openid lookup: an error code, an access token, an openid and a unionid,
 * all nullable strings.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class WeChatOpenIdResult : BaseBean() {
    var errcode: String? = null
    var access_token: String? = null
    var openid: String? = null
    var unionid: String? = null

    override fun toString(): String {
        return "WeChatOpenIdResult(errcode=$errcode, access_token=$access_token, openid=$openid, unionid=$unionid)"
    }
}
