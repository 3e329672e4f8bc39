/*
 * Declares the pay screen's contract: API error handling for the presenter, and pay callbacks plus
 * a close request for the view.
 */
package com.valsatro.school.mvp.orderlist.pay

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

interface PayContract {

    interface PayPresenterContract : ApiExceptionCallback

    interface PayView : PayCallback {

        fun closePayPage()

    }
}
