/*
 * Request wrapping a nullable list of CityBean entries, which stays null until assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class CfgCitiesRequest : BaseRequest(){
    var cfg_citys: ArrayList<CityBean>? = null
    override fun toString(): String {
        return "CfgCitiesRequest(cfg_citys=$cfg_citys)"
    }
}
