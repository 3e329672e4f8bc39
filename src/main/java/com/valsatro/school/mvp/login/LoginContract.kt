/*
 * Defines the MVP contract for login. The view forwards input and taps to Presenter, which also
 * handles API errors through ApiExceptionCallback. The presenter drives the screen back through
 * LoginView, which also extends PayCallback.
 */
package com.valsatro.school.mvp.login

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.callback.PayCallback

interface LoginContract {

    interface Presenter: ApiExceptionCallback {
        fun onPhoneChanged(phone: String)
        fun onCodeChanged(code: String)
        fun requestVerificationCode()
        fun requestVoiceCode()
        fun setPicCode(picCode: String)
        fun setLoading(loading: Boolean)
        fun clearWeChatUser()
        fun sendVerificationCode(type: Int)
        fun login(weChatUser: WeChatUserInfoResult?)
        fun loginWithWeChat()
        fun onWeChatAuthResult(result: WeChatBean)
        fun checkWeChatUser(w: WeChatUserInfoResult)
        fun openAgreement()
    }

    interface LoginView: PayCallback {

        fun finishPage()

        fun setGetCodeLoading(enable: Boolean)

        fun setLoginLoading(enable: Boolean)

        /**
         * codeType is passed through to the countdown, where the value 2 adds the voice-code tips
         * dialog.
         */
        fun onCodeSent(codeType: Int)

        fun showGraphicCode(pic: String, msg: String)

        fun showMerchantAppDialog()

        fun onWeChatUserInfo(result: WeChatUserInfoResult)

        fun goToUserAuth()
    }
}
