/*
 * Pairs an address with a LocationBean; toString includes the nested location's own toString text.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class HotCityBean : BaseBean() {
    var address: String? = null
    var location: LocationBean? = null

    override fun toString(): String {
        return "HotCityBean(address=$address, location=$location)"
    }
}
