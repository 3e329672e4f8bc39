/*
 * Asks for a user's information by id. The one-argument constructor delegates to the empty one
 * first, then sets user_id.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class UserInfoRequest : BaseRequest {
    var user_id: String? = null
    var public_classification: String? = null

    constructor() : super()
    constructor(userId: String) : this() {
        this.user_id = userId
    }

    override fun toString(): String {
        return "UserInfoRequest(user_id=$user_id)"
    }


}
