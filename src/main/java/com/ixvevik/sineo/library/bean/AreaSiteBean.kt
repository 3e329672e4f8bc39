/*
 * Groups a list of SiteBean entries under one area name. Both fields stay null until they are set.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class AreaSiteBean : BaseBean(){
    override fun toString(): String {
        return "AreaSiteBean(area=$area, sites=$sites)"
    }

    var area: String? = null
    var sites: ArrayList<SiteBean>? = null
}
