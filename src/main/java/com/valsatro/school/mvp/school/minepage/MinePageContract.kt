/*
 * Declares the view and presenter interfaces for the account page. The presenter's methods take
 * user actions and load user info. It then calls the view's setters, each of which updates one
 * part of the screen. The view also takes payment callbacks through PayCallback, and the presenter
 * takes API errors through ApiExceptionCallback.
 */
package com.valsatro.school.mvp.school.minepage

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

class MinePageContract {
    interface MinePageView : PayCallback {

        fun setAuthStatusIcon(resId: Int)
        fun setHeaderImage(headerImg: String)
        fun setMsgIcon(hasMsg: Boolean)
        fun setBalanceNum(num: Int)
        fun setName(name: String)
        fun setStudentTagVisible(visible: Boolean)
        fun showLoggedIn()
        fun setVipLevel(level: String)
        fun setWechatVisible(visible: Boolean)
        fun setCoinNum(num: Int)
        fun setPhone(phone: String)
        fun setCouponNum(num: Int)
        fun showLoggedOut()
        /**
         * Ends the pull-to-refresh spinner, which keeps running until this is called.
         */
        fun finishRefresh()
    }

    interface MinePagePresenter : ApiExceptionCallback {
        fun refreshView()
        fun openMessages()
        fun openLogin()
        fun openUserInfo()
        fun openAccountBalance()
        fun openWookongCoin()
        fun openCoupon()
        fun openWallet()
        fun openUserAuth()
        fun openFeedback()
        fun openSettings()
        fun requestUserInfo()
        fun copyToClipboard()
    }
}
