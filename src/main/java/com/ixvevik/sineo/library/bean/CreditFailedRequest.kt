/*
 * Adds one nullable status string to OrderBaseRequest. toString prints only this field, not
 * inherited ones.
 */
package com.ixvevik.sineo.library.bean

class CreditFailedRequest : OrderBaseRequest() {
    var credit_auth_status: String? = null // NOAUTH

    override fun toString(): String {
        return "CreditFailedRequest(credit_auth_status=$credit_auth_status)"
    }
}
