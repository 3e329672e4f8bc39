/*
 * Request that removes a third-party binding for user uid, with type choosing the binding; both
 * fields are nullable.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class ThirdPartyUnbindRequest : BaseRequest() {
    var uid: String? = null
    var type: String? = null

    override fun toString(): String {
        return "ThirdPartyUnbindRequest(uid=$uid, type=$type)"
    }
}
