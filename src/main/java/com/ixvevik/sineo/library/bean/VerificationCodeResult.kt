/*
 * Returns the outcome of a verification code request: picture data and messages as strings, and
 * is_new as a nullable Int that stays null when unset.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class VerificationCodeResult : BaseResult() {
    var pic: String? = null//	string	图片验证码图片内容
    var pic_message: String? = null//	string	图片信息
    var error_tips: String? = null//	string	错误信息

    var is_new: Int? = null
    /**
     * is_new	int	手机号是否为新用户
     */

    override fun toString(): String {
        return "VerificationCodeResult(pic=$pic, pic_message=$pic_message, error_tips=$error_tips, is_new=$is_new)"
    }
}
