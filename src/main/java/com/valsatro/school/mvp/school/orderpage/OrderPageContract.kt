/*
 * Declares the view and presenter interfaces of the order page. The view extends PayCallback with
 * callbacks that end refreshing, fill or clear the list, toggle an error page and open follow-up
 * screens for an order.
 */
package com.valsatro.school.mvp.school.orderpage

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.CheckModifyOrderResult
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrdersBean
import com.ixvevik.sineo.library.callback.PayCallback

class OrderPageContract {

    interface OrderPageView: PayCallback {
        fun finishRefresh()
        fun showLoadError()
        fun showOrders(data: ArrayList<OrdersBean>)
        fun showLoadComplete()
        fun showErrorPage(isError: Boolean, errorType: Int)
        fun gotoCashier(type: String, orderInfo: OrderDetailResult)
        fun gotoAdvanceBack(orderInfo: OrderDetailResult)
        fun gotoSettlement(orderInfo: OrderDetailResult)
        fun showReletPrompt(prompt: String, orderInfo: OrderDetailResult)
        fun gotoRelet(result: CheckModifyOrderResult, orderInfo: OrderDetailResult)
    }

    /**
     * Declares no members of its own, so everything it offers comes from ApiExceptionCallback.
     */
    interface OrderPagePresenter: ApiExceptionCallback {
    }
}
