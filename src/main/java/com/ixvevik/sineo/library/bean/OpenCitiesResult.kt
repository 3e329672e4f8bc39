/*
 * Result holding an Int flag, a message and two separate nullable ArrayLists of CityBean. Either
 * list may be null, and toString prints each list's contents.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class OpenCitiesResult : BaseResult() {

    /**
     * Nullable Int with no allowed values defined here, so null means the value was not supplied.
     */
    var city_opened: Int? = null
    var city_msg: String? = null
    var school_citys: ArrayList<CityBean>? = null//所有学校市
    var all_citys: ArrayList<CityBean>? = null//所有市
    override fun toString(): String {
        return "OpenCitiesResult(city_opened=$city_opened, city_msg=$city_msg, school_citys=$school_citys, all_citys=$all_citys)"
    }


}
