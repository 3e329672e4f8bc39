/*
 * Holds a user-info reply: error code, openid, unionid, nickname, sex, province, city, country and
 * head image URL. Sex stays a string rather than a number. Every field is nullable and printed by
 * toString.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class WeChatUserInfoResult : BaseBean() {
    var errcode: String? = null
    var openid: String? = null
    var unionid: String? = null
    var nickname: String? = null
    var sex: String? = null // 1 男，2 女
    var province: String? = null
    var city: String? = null
    var country: String? = null
    var headimgurl: String? = null

    override fun toString(): String {
        return "WeChatUserInfoResult(errcode=$errcode, openid=$openid, unionid=$unionid, nickname=$nickname, sex=$sex, province=$province, city=$city, country=$country, headimgurl=$headimgurl)"
    }
}
