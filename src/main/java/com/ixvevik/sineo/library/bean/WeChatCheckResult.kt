/*
 * Carries one existence flag, an Int that stays 0 until assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class WeChatCheckResult : BaseResult() {
    /*微信登录判断用户是否存在的bean result*/
    var exist: Int = 0//   用户是否已经存在
    override fun toString(): String {
        return "WeChatCheckResult(exist=$exist)"
    }
}
