/*
 * Describes one store: its site id, name, business status id and status name, and a logo image
 * URL.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * 门店
 */

class ShopBean : BaseBean() {

    companion object {
        /**
         * status_id is compared with SITE_ON for open and SITE_OFF for closed; any other value, or
         * null, matches neither.
         */
        const val SITE_ON = "SITE_ON" // 开门中
        const val SITE_OFF = "SITE_OFF" // 歇业中
    }

    var site_id: String? = null// 门店的 site_id
    var site_name: String? = null      // 门店的名称
    var status_id: String? = null    // 门店营业状态的状态 ID
    var status_name: String? = null      // 门店营业状态的中文名称
    var logo_url: String? = null      // 门店图片

    override fun toString(): String {
        return "ShopBean(site_id=$site_id, site_name=$site_name, status_id=$status_id, status_name=$status_name, logo_url=$logo_url)"
    }
}
