/*
 * Request carrying the user, site and car type IDs, each a nullable string; toString prints all
 * three.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class DepositCreditRequest : BaseRequest() {
    var user_id: String? = null
    var site_id: String? = null
    var car_type_id: String? = null

    override fun toString(): String {
        return "DepositCreditRequest(user_id=$user_id, site_id=$site_id, car_type_id=$car_type_id)"
    }
}
