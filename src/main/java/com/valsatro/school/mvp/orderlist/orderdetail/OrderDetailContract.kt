/*
 * Declares the MVP contract for an order-detail screen. The presenter side only adds API error
 * handling. The view side offers setters that the presenter calls to show or hide each card,
 * header field, dialog and the bottom bar. Both the outer contract and the view also take pay
 * callbacks. Many view setters pair a visibility flag with content that has defaults, so a caller
 * can hide a section by passing only false.
 */
package com.valsatro.school.mvp.orderlist.orderdetail

import android.text.SpannableString
import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderShareResult
import com.ixvevik.sineo.library.bean.ProblemBean
import com.ixvevik.sineo.library.callback.PayCallback

interface OrderDetailContract : PayCallback {

    /**
     * Has no members of its own; everything it offers comes from ApiExceptionCallback.
     */
    interface OrderDetailPresenter : ApiExceptionCallback

    interface OrderDetailView : PayCallback {
        fun showStatusMessage(status: Int, message: String)

        fun showSiteCallDialog(result: OrderDetailResult)

        //投诉电话
        fun showComplaintDialog()

        //设置当前界面的标题
        fun setTitle(s: String)

        //显示价格信息
         fun showPriceInfo(pickup: String, ret: String)
        //显示分享入口
         fun showPriceInfo(share: Int, orderId: String?)
        //显示分享卡片
         fun showShareCard(share: OrderShareResult)
        //显示时间信息
         fun showTimeInfo(status: String, pickup: String, ret: String)
        //显示联系信息
         fun showContactInfo(name: String, phone: String, duration: String)
        //显示发票信息
         fun setIllegalDeposit(type: String, header: String, rate: String)
        //显示费用信息
         fun showTakeAndReturnCallDialog(result: OrderDetailResult)
        //显示价格变化信息
         fun showNotice(changed: Boolean, msg: String)
        //显示退款信息
         fun showRefund(info: String)
        //显示优惠活动信息
         fun setCarDeposit(count: String, active: String, coupon: String)
        //显示账单信息
         fun showBillInfo(cost: String, income: String, pay: String)
        //底部bar显示信息
         fun showBottomBar(disclaimer: String, left: String, right: String, payState: String, payType: String)

        fun setPayButtonVisible(payButton: Boolean, close: Boolean)

        //隐藏加载
        fun stopRefreshing()

        //显示重试界面
        fun showRetry()

        //完成当前界面
        fun finish()

        fun setCostDetailVisible(loading: Boolean)

        //设置下拉刷新是否可用
        fun setRefreshEnabled(enabled: Boolean)

        fun setLoadingVisible(visible: Boolean)

        fun setCreditDepositVisible(visible: Boolean)

        fun setSwipeEnabled(enable: Boolean)

        fun setFooterVisible(visible: Boolean)

        /**
         * When hiding the header status, the text can be left out and defaults to an empty string.
         */
        fun setHeaderOrderStatus(visible: Boolean, status: String = "")

        fun setHeaderDescriptions(visible: Boolean, descCar: String = "", descPrice: String = "")

        fun setHeaderAmount(visible: Boolean, amount: String = "")

        fun setHeaderBtn(visible: Boolean, label: String = "")

        /**
         * problems defaults to null, so hiding the card needs no list, and an implementation must
         * accept null when it shows the card.
         */
        fun setQuestionCard(visible: Boolean, title: String = "", problems: List<ProblemBean>? = null)

        fun setTipVisible(visible: Boolean)

        fun setServiceCard(visible: Boolean, services: List<String>? = null)

        /**
         * All four content arguments have defaults (an empty price and three false flags), so a
         * caller that only toggles visibility passes just the first argument.
         */
        fun setAdvanceAndReletCard(visible: Boolean, advancePrice: String = "", preBooking: Boolean = false,
                                   pickupChange: Boolean = false, returnChange: Boolean = false)

        fun setPayTipsCard(visible: Boolean, payTips: List<String>? = null)

        fun setCostCardStatus(visible: Boolean, expand: Boolean = false)

        //设置滑动流程按钮状态
        fun setOrderSlideStatus(visible: Boolean, status : Int = 0)



        /**
         * Takes a SpannableString so the prompt can carry styled spans rather than plain text.
         */
        fun setWarmPrompt(tip1SpanString: SpannableString)
    }

}
