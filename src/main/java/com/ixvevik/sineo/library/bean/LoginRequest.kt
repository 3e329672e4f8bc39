/*
 * Login request with twelve nullable string fields: user id and verification code, third-party ids
 * and profile fields, type, channel and encrypt. None has a default, so any field not assigned
 * stays null. toString prints every field, including vcode and encrypt.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class LoginRequest : BaseRequest() {
    var uid: String? = null
    var vcode: String? = null
    var unionid: String? = null
    var openid: String? = null
    var nickname: String? = null
    var province: String? = null
    var country: String? = null
    var city: String? = null
    var headimgurl: String? = null
    var type: String? = null
    var channel: String? = null
    var encrypt: String? = null

    override fun toString(): String {
        return "LoginRequest(uid=$uid, vcode=$vcode, unionid=$unionid, openid=$openid, nickname=$nickname, province=$province, country=$country, city=$city, headimgurl=$headimgurl, type=$type, channel=$channel, encrypt=$encrypt)"
    }
}
