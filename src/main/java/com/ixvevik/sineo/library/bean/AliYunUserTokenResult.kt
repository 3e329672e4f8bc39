/*
 * Result carrying a nested CredentialsBean whose key id, secret, security token and expiration are
 * all nullable strings.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean
import com.ixvevik.sineo.library.base.BaseResult

class AliYunUserTokenResult : BaseResult() {
    override fun toString(): String {
        return "AliYunUserTokenResult(Credentials=$Credentials)"
    }

    var Credentials: CredentialsBean? = null

    class CredentialsBean : BaseBean() {
        /**
         * AccessKeySecret and SecurityToken are printed as ***, so this text never contains their
         * values.
         */
        override fun toString(): String {
            return "CredentialsBean(AccessKeySecret=***, " +
                    "AccessKeyId=$AccessKeyId, Expiration=$Expiration, " +
                    "SecurityToken=***)"
        }

        var AccessKeySecret: String? = null
        var AccessKeyId: String? = null
        var Expiration: String? = null
        var SecurityToken: String? = null
    }
}
