/*
 * Contract for the wallet screen. The view shows an AccountBean, and the presenter takes API
 * errors as an ApiExceptionCallback.
 */
package com.valsatro.school.mvp.user.mywalllet

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.AccountBean
import com.ixvevik.sineo.library.callback.PayCallback

interface MyWalletContract {

    interface MyWalletView : PayCallback {
        fun showAccount(account: AccountBean?)
    }

    interface MyWalletPresenterContract : ApiExceptionCallback
}
