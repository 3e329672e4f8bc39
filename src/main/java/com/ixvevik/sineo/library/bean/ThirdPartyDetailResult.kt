/*
 * Holds an exist code, which is 0 until set, and a nullable list of ThirdPartyBean entries;
 * toString prints both fields.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * 第三方登录详情结果实体类
 */
class ThirdPartyDetailResult : BaseResult() {
    var exist: Int = 0
    var thirdparty: ArrayList<ThirdPartyBean>? = null

    override fun toString(): String {
        return "ThirdPartyDetailResult(" +
                "exist=" + exist +
                ", thirdparty=" + thirdparty +
                ")"
    }
}
