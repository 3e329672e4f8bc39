/*
 * Request that binds a third-party account to user uid. It carries openid, unionid, the account's
 * profile fields (nickname, gender, place, head image URL), a type and a channel. Every field is
 * nullable, starts as null and appears in toString.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class ThirdPartyBindRequest : BaseRequest() {
    var uid: String? = null
    var openid: String? = null
    var unionid: String? = null
    var nickname: String? = null
    var gender: String? = null
    var province: String? = null
    var city: String? = null
    var country: String? = null
    var headimgurl: String? = null
    var type: String? = null
    var channel: String? = null

    override fun toString(): String {
        return "ThirdPartyBindRequest(uid=$uid, openid=$openid, unionid=$unionid, nickname=$nickname, gender=$gender, province=$province, city=$city, country=$country, headimgurl=$headimgurl, type=$type, channel=$channel)"
    }
}
