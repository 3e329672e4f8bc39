/*
 * Defines the contract between the cost detail screen and its presenter. Presenter adds nothing
 * beyond ApiExceptionCallback, while View2 extends PayCallback and declares one setter per display
 * element: times, rent, insurance, other fees, discounts and totals. Paired setters take a Boolean
 * that decides whether a row is shown and a String amount to display. CostDetailActivity
 * implements each one by writing into a fixed view.
 */
package com.valsatro.school.mvp.orderlist.costdetail

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.CostBean
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.callback.PayCallback

/**
 * 费用明细
 */
interface CostDetailContract {

    //Presenter协议
    interface Presenter : ApiExceptionCallback

    //view协议
    interface View2 : PayCallback {

        //初始化取车时间
        fun setTakeCarTime(takeCarTime: String)

        //初始化还车时间
        fun setReturnCarTime(returnCarTime: String)

        //初始化用车时间
        fun setUserCarTime(userCarTime: String)

        //初始化逾期时间
        fun setTimeOut(timeOut: String)

        //初始化租赁费用标题和租赁费用
        fun setRentCost(rentCostTitle: String, rentCost: String)

        //每天租赁费用
        fun setRentPrice(rentPrice: String)

        /**
         * 根据计价结果展示价格列表
         */
        fun showPriceList(result: CalcResult)

        /**
         * 根据订单详情展示价格列表
         */
        fun showOrderPriceList(orderDetailResult: OrderDetailResult)

        //费用明细--->保险费用
        fun setInsuranceCost(insuranceCostTitle: String, insuranceCost: String)

        //每天保险费用
        fun setInsurancePrice(insurancePrice: String)

        //保险费用说明
        fun setInsuranceDescribe(hasInsuranceDescribe: Boolean, insuranceDescribe: String)

        //其他费用列表
        fun setOtherCosts(costs: ArrayList<CostBean>)

        //其他费用汇总
        fun setOthersCost(othersCost: String)

        //优惠费用
        fun setDiscountCost(discountCostTitle: String, discountCost: String)

        //应付费用
        fun setCopeWithCost(copeWithCost: String)

        /**
         * 优惠券金额
         */
        fun setCouponDiscount(hasDiscount: Boolean, discountAmount: String)

        /**
         * 悟空币金额
         */
        fun setWkCoinDiscount(hasDiscount: Boolean, discountAmount: String)

        /**
         * 抵扣费用
         */
        fun setDeductionDiscount(hasDiscount: Boolean, discountAmount: String)

        /**
         * 预授权金额
         */
        fun setAdvanceDiscount(hasDiscount: Boolean, discountAmount: String)

        /**
         * 渠道金额
         */
        fun setChannelBottom(hasChannel: Boolean, channelAmount: String)

        /**
         * Rent discount row; the Boolean controls visibility and the String is the amount text.
         */
        fun setRentDiscount(hasDiscount: Boolean, discountAmount: String)

        /**
         * Deposit discount row, following the same Boolean-and-amount pattern.
         */
        fun setDepositDiscount(hasDiscount: Boolean, discountAmount: String)

        /**
         * Coupon row in the bottom summary, separate from setCouponDiscount.
         */
        fun setCouponBottom(hasCoupon: Boolean, couponAmount: String)

        /**
         * Coin row in the bottom summary, separate from setWkCoinDiscount.
         */
        fun setWkCoinBottom(hasWkCoin: Boolean, wkcoinAmount: String)

        //支付方式金额
        fun setPayWayDiscount(hasChannel: Boolean, channelAmount: String)

        /**
         * Toggles the whole closing block at once rather than a single row.
         */
        fun setCostEndVisible(visible: Boolean)
    }
}
