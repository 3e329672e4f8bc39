/*
 * Adds a nullable status string to BaseResult's fields.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class PayQueryResult : BaseResult() {
    var status: String? = null // SUCCESS / FAIL

    override fun toString(): String {
        return "PayQueryResult(status=$status)"
    }
}
