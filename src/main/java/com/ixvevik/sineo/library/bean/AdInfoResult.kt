/*
 * Result wrapper whose adinfo list holds AdInfoBean entries and stays null until it is assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class AdInfoResult : BaseResult() {
    override fun toString(): String {
        return "AdInfoResult(adinfo=$adinfo)"
    }

    var adinfo: ArrayList<AdInfoBean>? = null
}
