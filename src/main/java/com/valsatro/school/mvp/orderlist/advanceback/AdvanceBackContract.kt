/*
 * Binds the early-return screen to its presenter: the view receives the fee quote and the modify
 * result and is also a PayCallback, while the presenter is an ApiExceptionCallback.
 */
package com.valsatro.school.mvp.orderlist.advanceback

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.OrderModifyResult
import com.ixvevik.sineo.library.callback.PayCallback

interface AdvanceBackContract {

    interface View2 :PayCallback{

        fun showCalcResult(result: CalcResult?)

        fun showModifyResult(result: OrderModifyResult?)
    }

    interface Presenter : ApiExceptionCallback {

    }

}
