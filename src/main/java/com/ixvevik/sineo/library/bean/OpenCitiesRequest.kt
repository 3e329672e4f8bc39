/*
 * Request body naming one city by id and by name. Both are nullable strings that stay null until
 * the caller sets them.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class OpenCitiesRequest : BaseRequest() {


    var city_id: String? = null
    var city_name: String? = null

    override fun toString(): String {
        return "OpenCitiesRequest(city_id=$city_id, city_name=$city_name)"
    }
}
