/*
 * Parameters for a car type list query: user, city, rental window, school name, location, category
 * filter and page. Every field except page is nullable and starts null, while page starts at 0.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class CarTypeRequest : BaseRequest() {
    var uid : String? = null
    var city: String? = null //所选城市
    var from_time: String? = null////起租时间。格式：YYMMddHHmm
    var to_time: String? = null////还车时间。格式：YYMMddHHmm
    var school_name: String? = null //学校名称
    var location: LocationBean? = null //位置信息
    var categories : String? = null//0 或空不过滤任何车型
    var page : Int = 0
    override fun toString(): String {
        return "CarTypeRequest(uid=$uid, city=$city, from_time=$from_time, to_time=$to_time, school_name=$school_name, location=$location, categories=$categories, page=$page)"
    }

}
