/*
 * Request for the store list, keyed by user id; the no-argument constructor leaves user_id null,
 * while the other one sets it.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

/**
 * 获取门店列表请求
 */

class ShopListRequest : BaseRequest {

    var user_id: String? = null

    constructor()

    constructor(userId: String) {
        this.user_id = userId
    }
    override fun toString(): String {
        return "ShopListRequest(user_id=$user_id)"
    }
}
