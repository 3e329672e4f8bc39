/*
 * Carries the single shop id used to ask for one shop's details.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

/**
 * 门店信息请求
 */
class SiteInfoRequest : BaseRequest(){
    var site_id: String? = null     //门店请求Id

    override fun toString(): String {
        return "SiteInfoRequest(site_id=$site_id)"
    }

}
