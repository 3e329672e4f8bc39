/*
 * Declares the view callbacks the account-balance screen must provide, and the presenter-side
 * error callback type.
 */
package com.valsatro.school.mvp.user.accountBalance

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.AccountResult
import com.ixvevik.sineo.library.callback.PayCallback

interface AccountBalanceContract {

    interface AccountBalancePresenterContract:ApiExceptionCallback
    {

    }

    interface AccountBalanceView : PayCallback {
        fun showAccountBalance(result: AccountResult?)
    }
}
