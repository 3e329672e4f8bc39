/*
 * Pairs a success flag, false by default, with the returned user info.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * 微信登录返回的数据类
 */
class WeChatBean : BaseBean() {

    var isSuccess: Boolean = false

    var weChatUserInfo: WeChatUserInfoResult? = null

}
