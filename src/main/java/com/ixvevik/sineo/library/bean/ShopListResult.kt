/*
 * Holds the shop list of a result as a nullable list of ShopBean entries, null until set.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * 附近洗车门店实体类
 */
class ShopListResult : BaseResult() {
    var shops: ArrayList<ShopBean>? = null

    override fun toString(): String {
        return "ShopListResult(shops=$shops)"
    }
}
