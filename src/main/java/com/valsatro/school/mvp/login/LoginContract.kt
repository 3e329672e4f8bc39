package com.valsatro.school.mvp.login

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.callback.PayCallback

interface LoginContract {

    interface Presenter: ApiExceptionCallback

    /**
     * LoginView extends PayCallback, so the login screen must implement the payment callbacks as
     * well.
     */
    interface LoginView: PayCallback {

        fun finishPage()

        fun setGetCodeLoading(enable: Boolean)

        fun setLoginLoading(enable: Boolean)

        fun onCodeSent(codeType: Int)

        fun showGraphicCode(pic: String, msg: String)

        fun showAppUpdateDialog()

        fun onWeChatUserInfo(result: WeChatUserInfoResult)

        fun onAdClosed()
    }
}
