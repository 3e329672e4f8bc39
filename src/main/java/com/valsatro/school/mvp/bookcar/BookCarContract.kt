/*
 * Declares both sides of the car booking screen: a presenter side that only inherits API error
 * callbacks, and a view side that also inherits payment callbacks and lists every screen update
 * and query the presenter can make. BookCarActivity implements the view, and the presenter calls
 * it to fill fields, control whether submit is enabled and navigate once an order is placed.
 */
package com.valsatro.school.mvp.bookcar

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.InsuredBean
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.ReminderBean
import com.ixvevik.sineo.library.callback.PayCallback

interface BookCarContract {

    /**
     * Adds no members of its own, so a presenter of this type only has to handle API exceptions.
     */
    interface BookCarPresenterContract : ApiExceptionCallback

    interface BookCarView : PayCallback {

        fun showCarPic(pic: String)
        fun showCarType(carTypeName: String)
        fun showCarInfo(carBasicInfo: String)
        fun showPrompt(prompt: String)
        fun showFromTime(fromTime: String)
        fun showFromAddress(address: String)
        fun showToTime(toTime: String)
        fun showToAddress(address: String)
        fun showCouponCount(avai: String)
        fun showActivityCount(avai: String)
        fun showActivityInfo(info: String, color: Int, hideArrow: Boolean)
        fun showCouponInfo(info: String, color: Int, hideArrow: Boolean)
        fun showWkCoinCount(avai: String)
        fun showWkCoinInfo(amount: String)
        fun setWkCoinChecked(checked: Boolean)
        /**
         * Passing true hides the coin row.
         */
        fun setWkCoinLayoutVisible(hidden: Boolean)
        fun showRules(reminder: ArrayList<ReminderBean>)
        fun showVipHint(warm: String, visible: Boolean)
        fun showOrderAmount(amount: String)
        /**
         * The activity also requires the agreement box to be checked before it enables submit.
         */
        fun updateSubmitState(enabled: Boolean)
        fun goToCashier(result: OrderDetailResult)
        fun goToOrderDetail(orderID: String)
        fun setBookTimeLimit(limit: String)
        /**
         * These two are queries that the presenter reads from the optional service section; they
         * do not update the screen.
         */
        fun isServiceValid(): Boolean
        fun getInsuredPersons(): ArrayList<InsuredBean>
        fun showAuthTips(visible: Boolean, studentVisible: Boolean, tip: String)
        fun showServiceTip(tip: String, name: String, amount: String)
        fun updateServiceTip(tip: String, name: String, amount: String)

    }

}
