/*
 * Holds an openid and a type string; both are nullable, stay null until set, and are printed by
 * toString.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ThirdPartyBean : BaseBean() {
    var openid: String? = null
    var type: String? = null // ZUCHE_WEIXIN

    override fun toString(): String {
        return "ThirdPartyBean(openid=$openid, type=$type)"
    }
}
