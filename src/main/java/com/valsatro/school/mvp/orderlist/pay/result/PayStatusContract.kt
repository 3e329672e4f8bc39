/*
 * Declares the view callback through which the presenter hands back a pay query result, and the
 * presenter's exception-callback type.
 */
package com.valsatro.school.mvp.orderlist.pay.result

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.PayQueryResult
import com.ixvevik.sineo.library.callback.PayCallback

interface PayStatusContract : PayCallback {
    interface View2 : PayCallback {
        fun showPayResult(result: PayQueryResult?)
    }

    interface Presenter : ApiExceptionCallback
}
