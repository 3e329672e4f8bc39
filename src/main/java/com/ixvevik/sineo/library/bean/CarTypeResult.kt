/*
 * Result wrapper holding a nullable list of sites for a car type query.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class CarTypeResult : BaseResult() {
    var sites: ArrayList<SiteBean>? = null //数组，元素为网点Site，按距离由近到远排序。
}
