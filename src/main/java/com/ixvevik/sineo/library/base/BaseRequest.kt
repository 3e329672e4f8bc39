/*
 * Base request body carrying an optional VersionBean, inherited by requests such as AdInfoRequest.
 */
package com.ixvevik.sineo.library.base

import com.ixvevik.sineo.library.bean.VersionBean

open class BaseRequest : BaseBean() {
    override fun toString(): String {
        return "BaseRequest(version=$version)"
    }

    var version: VersionBean? = null
}
