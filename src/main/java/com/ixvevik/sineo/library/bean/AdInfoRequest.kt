/*
 * Request for ad info by city. The Int constructor sets city_id and fixes type to TYPE, while the
 * no-argument constructor leaves city_id at 0 and type null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class AdInfoRequest() : BaseRequest() {
    override fun toString(): String {
        return "AdInfoRequest(city_id=$city_id, type=$type)"
    }

    companion object {
        const val TYPE = "SCHOOL_APP"
    }

    var city_id: Int = 0
    var type: String? = null

    constructor(city_id: Int) : this() {
        this.city_id = city_id
        type = TYPE
    }


}
