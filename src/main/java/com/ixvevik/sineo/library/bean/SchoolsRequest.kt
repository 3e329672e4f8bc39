/*
 * Request to look up schools, filtered by a city name and a school name, either of which may be
 * null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class SchoolsRequest : BaseRequest() {
    var city_name: String? = null
    var school_name: String? = null

    override fun toString(): String {
        return "SchoolsRequest(city_name=$city_name, school_name=$school_name)"
    }

}
