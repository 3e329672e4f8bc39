/*
 * Requests a verification code for a phone number. Type picks the delivery method from SMS, PIC or
 * VIC, and category names the purpose from the string constants. The Int fields are nullable, so
 * options that are never set stay null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class VerificationCodeRequest : BaseRequest() {
    var phone: String? = null

    var tag: String? = null
    var type: Int? = null
    var category: String? = null
    var pic_flag: Int? = null
    var pic_vcode: String? = null
    /**
     * type：获取方式
     * 0：短信
     * 1：图片
     * 2：语音
     * category(optional)：验证码类型
     * pic_flag(optional)：是否获取图片验证码
     * pic_vcode(optional)：图片验证码
     */

    companion object {
        const val SMS: Int = 0
        /**
         * Unlike its sibling constants, PIC gets its Int type inferred from the literal.
         */
        const val PIC = 1
        const val VIC: Int = 2
        const val REGISTER: String = "REGISTER"
        const val SET_PASSWORD: String = "SET_PASSWORD"
        const val LOGIN: String = "LOGIN"
        const val REGISTER_M: String = "REGISTER_M"
        const val PASSWORD: String = "PASSWORD"
    }

    override fun toString(): String {
        return "VerificationCodeRequest(phone=$phone, tag=$tag, type=$type, category=$category, pic_flag=$pic_flag, pic_vcode=$pic_vcode)"
    }
}
