/*
 * Holds a city's id, name and position as a nullable LocationBean. toString includes gps through
 * that bean's own toString.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CityBean : BaseBean() {
    var id: String? = null // 区划代码，例如 110105
    var city: String? = null
    var gps: LocationBean? = null

    override fun toString(): String {
        return "CityBean(id=$id, city=$city, gps=$gps)"
    }
}
