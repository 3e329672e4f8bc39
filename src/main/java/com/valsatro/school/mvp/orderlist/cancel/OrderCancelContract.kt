/*
 * Declares the calls between the cancel screen and its presenter. The view's loading and message
 * calls come in through PayCallback, and the presenter serves as the ApiExceptionCallback for its
 * requests.
 */
package com.valsatro.school.mvp.orderlist.cancel

import android.text.SpannableString
import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

interface OrderCancelContract {

    interface View : PayCallback {
        fun showRefund(title: SpannableString,cost: String)

        fun showBackCost(cost: String)

        fun setBackCostHidden(hidden: Boolean)

        fun finishAsCancelled()
    }

    interface Presenter : ApiExceptionCallback
}
