/*
 * Declares what the relet screen and its presenter exchange: the view receives the price
 * calculation, the modify result and the order detail, in that order for a paid extension, and
 * also acts as a PayCallback.
 */
package com.valsatro.school.mvp.orderlist.relet

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderModifyResult
import com.ixvevik.sineo.library.callback.PayCallback

/**
 * 订单管理-续租页
 */
interface ReletContract {

    interface ReletView : PayCallback {
        /**
         * 费用试算结果
         */
        fun showCalcResult(result: CalcResult?)

        /**
         * 续租结果
         */
        fun showModifyResult(result : OrderModifyResult?)
        /**
         * 订单详情
         */
        fun showOrderDetailResult(result : OrderDetailResult?)

    }


    interface ReletPresenter : ApiExceptionCallback {


    }

}
