/*
 * Request that updates the profile of user uid. It carries nickname, head image URL, birthday and
 * gender as strings, plus a nested contact. Every field is nullable and starts as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class UserUpdateRequest : BaseRequest() {
    var uid: String? = null
    var nickname: String? = null
    var headimg_url: String? = null
    var birthday: String? = null
    var gender: String? = null
    var contact: ContactBean? = null

    override fun toString(): String {
        return "UserUpdateRequest(uid=$uid, nickname=$nickname, headimg_url=$headimg_url, birthday=$birthday, gender=$gender, contact=$contact)"
    }
}
