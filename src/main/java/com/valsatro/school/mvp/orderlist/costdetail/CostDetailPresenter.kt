/*
 * Fills a cost-detail screen from an Intent in one of two modes, chosen by the COST_DETAIL_FLAG
 * extra. Mode 0 shows an estimated bill from a serialized CalcResult plus time and price strings,
 * and mode 1 shows an actual bill from a serialized OrderDetailResult and its bill. handleIntent
 * is the entry point: it casts the "result" extra and passes it to the matching private method,
 * which pushes formatted text to the view through many setters. Both paths build a list of
 * other-cost rows and add up the same twelve Float fields, which live on the presenter and are
 * overwritten only when a matching item is present.
 */
package com.valsatro.school.mvp.orderlist.costdetail

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.CostBean
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.MoneyFormatter

/**
 * Everything this class produces goes out through the View2 passed to BasePresenter and reached
 * here as view; in the shown code, context is used only to read insurance rates from AppCache in
 * the estimate path.
 */
class CostDetailPresenter(context: Context, view: CostDetailContract.View2) : BasePresenter<CostDetailContract.View2>(context, view), CostDetailContract.Presenter {

    // 其它费用各项金额
    private var poundage: Float = 0.toFloat()
    /**
     * Each of these fields starts at 0 and is set from a parsed amount only when that item's name
     * and amount are both non-empty. The sums near the end of each show method add all twelve, so
     * an item that is absent keeps whatever value the field already held.
     */
    private var overtimeRent: Float = 0.toFloat()
    private var overtimeInsurance: Float = 0.toFloat()
    private var sendService: Float = 0.toFloat()
    private var returnService: Float = 0.toFloat()
    private var crosscityService: Float = 0.toFloat()
    private var nightService: Float = 0.toFloat()
    private var miles: Float = 0.toFloat()
    private var fuel: Float = 0.toFloat()
    private var penalty: Float = 0.toFloat()
    private var optionalService: Float = 0.toFloat()
    private var other: Float = 0.toFloat()

    // 0->预计费用
    // 1->实际费用
    private var detailFlag: Int? = null

    /**
     * The mode defaults to 0, so an Intent without COST_DETAIL_FLAG is treated as an estimate, and
     * any value other than 0 or 1 shows nothing. The "result" extra is cast without a check, so
     * its type must match the mode: CalcResult for 0 and OrderDetailResult for 1.
     */
    fun handleIntent(intent: Intent) {
        detailFlag = intent.getIntExtra("COST_DETAIL_FLAG", 0)
        val result: CalcResult
        if (detailFlag == 0) {
            // 本页面是预计费用 Activity
            result = intent.getSerializableExtra("result") as CalcResult
            // Times and prices come from separate extras, not from CalcResult, so the screen that
            // starts this one must put all four strings alongside the result.
            showCalcResult(result, intent.getStringExtra("startTime"), intent.getStringExtra("endTime"), intent.getStringExtra("hourPrice"), intent.getStringExtra("dayPrice"))
        } else if (detailFlag == 1) {
            // 本页面是实际费用 Activity
            val orderDetailResult = intent.getSerializableExtra("result") as OrderDetailResult
            // The whole order is passed rather than just its bill, because the booked times,
            // status, prices and insurance rates are read from the order, while the charged
            // amounts are read from bill.
            showOrderDetail(orderDetailResult)
        }
    }

    /**
     * 预计费用详情
     * @param result
     */
    private fun showCalcResult(result: CalcResult?, startTime: String?, endTime: String?, hourPrice: String?, dayPrice: String?) {
        // A null result returns before any view call, so the screen keeps its layout defaults.
        if (result == null) {
            return
        }

        // Times are shown only when both strings are present, and the duration comes from
        // DateUtil.getTimeDifference applied to the two raw strings.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            view.setTakeCarTime(DateUtil.formatShortDateTime(startTime))
            view.setReturnCarTime(DateUtil.formatShortDateTime(endTime))
            view.setUserCarTime(DateUtil.getTimeDifference(startTime, endTime))
        }
        // The estimate path always writes a fixed zero overtime text and never computes overtime.
        view.setTimeOut("0分")

        // 租用费用
        if (!TextUtils.isEmpty(result.rent_amount_name) && !TextUtils.isEmpty(result.rent_amount)) {
            // This is the rule for every cost row below: the row is set only when both its label
            // and its amount are non-empty, and otherwise the view is not called for it.
            view.setRentCost(result.rent_amount_name ?: "", MoneyFormatter().format(result.rent_amount ?: ""))
        }

        // 租用费用价位
        val priceText: String
        // For example, hourPrice "30" with avg_price "200" gives (¥30/小时 ¥200/日均), while an empty
        // avg_price leaves only the hourly part.
        if (TextUtils.isEmpty(result.avg_price)) {
            priceText = "(¥" + hourPrice + "/小时" + ")"
        } else {
            priceText = "(¥" + hourPrice + "/小时" + " ¥" + result.avg_price + "/日均" + ")"
        }
        view.setRentPrice(priceText)

        // The breakdown is requested only for a non-empty list, and the view receives the whole
        // result, not just the list.
        if (result.prices != null && result.prices!!.size > 0) {
            view.showPriceList(result)
        }

        // 保险费用
        if (!TextUtils.isEmpty(result.insurance_amount_name) && !TextUtils.isEmpty(result.insurance_amount)) {
            view.setInsuranceCost(result.insurance_amount_name ?: "", MoneyFormatter().format(result.insurance_amount ?: ""))
        }

        // 保险费用构成
        val amount1 = MoneyFormatter().format(AppCache(context).getHourInsurance().toString())
        // Insurance rates here come from AppCache rather than from result. The first figure is the
        // hourly rate, and the daily figure is additional plus basic insurance: for example, 20 +
        // 30 gives 50 per day.
        val amount2 = MoneyFormatter().format((AppCache(context).getAdditionalInsurance() + AppCache(context).getBasicInsurance()).toString())
        view.setInsurancePrice("(" + amount1 + "/小时" + " " + amount2 + "/天" + ")")

        // 保险费用描述
        view.setInsuranceDescribe(!TextUtils.isEmpty(result.insurance_amount_description), result.insurance_amount_description ?: "")

        // Rows are added in the fixed order of the checks below. Each CostBean holds a label, the
        // raw amount string and a description, and only the night service, miles and fuel rows
        // carry a description.
        val otherCosts = ArrayList<CostBean>()

        // 手续费
        if (!TextUtils.isEmpty(result.poundage_amount_name) && !TextUtils.isEmpty(result.poundage_amount)) {
            // The amount is parsed to Float only for the total, and the row keeps the unparsed
            // string for display. A string that is not a number makes toFloat throw
            // NumberFormatException, which ends the whole method.
            poundage = result.poundage_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.poundage_amount_name ?: "", result.poundage_amount ?: "", ""))
        }

        // 超時租車
        if (!TextUtils.isEmpty(result.overtime_rent_amount_name) && !TextUtils.isEmpty(result.overtime_rent_amount)) {
            overtimeRent = result.overtime_rent_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.overtime_rent_amount_name ?: "", result.overtime_rent_amount ?: "", ""))
        }

        // 超時保險費
        if (!TextUtils.isEmpty(result.overtime_insurance_amount_name) && !TextUtils.isEmpty(result.overtime_insurance_amount)) {
            overtimeInsurance = result.overtime_insurance_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.overtime_insurance_amount_name ?: "", result.overtime_insurance_amount ?: "", ""))
        }

        // 可选服务
        if (result.optional_service != null && result.optional_service.size > 0) {
            // Each item amount goes through toFloat(), as does the single amount below.
            // When the list has items, the single optional_service_amount fields are ignored.
            var tempOptionalService = 0f
            for (bean in result.optional_service) {
                tempOptionalService += bean.amount?.toFloat() ?: 0f
                otherCosts.add(CostBean(bean.name ?: "", bean.amount ?: "", ""))
            }
            // The list sum replaces any earlier value instead of adding to it: for example,
            // amounts "10" and "15.5" give 25.5.
            optionalService = tempOptionalService
        } else if (!TextUtils.isEmpty(result.optional_service_amount_name) && !TextUtils.isEmpty(result.optional_service_amount)) {
            optionalService = result.optional_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.optional_service_amount_name ?: "", result.optional_service_amount ?: "", ""))
        }

        // 送車上門
        if (!TextUtils.isEmpty(result.send_service_amount_name) && !TextUtils.isEmpty(result.send_service_amount)) {
            sendService = result.send_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.send_service_amount_name ?: "", result.send_service_amount ?: "", ""))
        }

        // 取車上門
        if (!TextUtils.isEmpty(result.return_service_amount_name) && !TextUtils.isEmpty(result.return_service_amount)) {
            returnService = result.return_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.return_service_amount_name ?: "", result.return_service_amount ?: "", ""))
        }

        // 跨城租車
        if (!TextUtils.isEmpty(result.crosscity_service_amount_name) && !TextUtils.isEmpty(result.crosscity_service_amount)) {
            crosscityService = result.crosscity_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.crosscity_service_amount_name ?: "", result.crosscity_service_amount ?: "", ""))
        }

        // 夜间服务
        if (!TextUtils.isEmpty(result.night_service_amount_name) && !TextUtils.isEmpty(result.night_service_amount)) {
            nightService = result.night_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.night_service_amount_name ?: "", result.night_service_amount ?: "", result.night_service_amount_description ?: ""))
        }

        // 行驶里程
        if (!TextUtils.isEmpty(result.miles_amount_name) && !TextUtils.isEmpty(result.miles_amount)) {
            miles = result.miles_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.miles_amount_name ?: "", result.miles_amount ?: "", result.miles_description ?: ""))
        }

        // 燃油补贴
        if (!TextUtils.isEmpty(result.fuel_amount_name) && !TextUtils.isEmpty(result.fuel_amount)) {
            fuel = result.fuel_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.fuel_amount_name ?: "", result.fuel_amount ?: "", result.fuel_description ?: ""))
        }

        // 罚款
        if (!TextUtils.isEmpty(result.penalty_amount_name) && !TextUtils.isEmpty(result.penalty_amount)) {
            penalty = result.penalty_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.penalty_amount_name ?: "", result.penalty_amount ?: "", ""))
        }

        // 其它
        if (!TextUtils.isEmpty(result.other_amount_name) && !TextUtils.isEmpty(result.other_amount)) {
            other = result.other_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(result.other_amount_name ?: "", result.other_amount ?: "", ""))
        }

        // 绘制 其它费用
        view.setOtherCosts(otherCosts)

        // 其它费用汇总
        val totalOtherCost = poundage + overtimeRent + overtimeInsurance + sendService + returnService + crosscityService + nightService + miles + fuel + penalty + optionalService + other
        // The total adds all twelve fields and formats the Float string. For example, poundage 5
        // and fuel 12.5 with every other field at 0 gives "17.5" before formatting.
        view.setOthersCost(MoneyFormatter().format(totalOtherCost.toString()))

        // 优惠碼減扣
        view.setDiscountCost(result.discount_amount_name ?: "", MoneyFormatter().format(result.discount_amount.toString()))

        // 合计费用
        view.setCopeWithCost(MoneyFormatter().format(result.total_amount ?: "0"))

        // 微卡币减扣
        val wkcoinDiscount = result.wkcoin_pay
        // In the estimate, wkcoin_pay and coupon_pay are numbers compared with 0, so any non-zero
        // value shows its row. For example, a coin value of 3 and a coupon value of 10 show both
        // rows and a deduction total of 13.
        view.setWkCoinDiscount(result.wkcoin_pay != 0, MoneyFormatter().format(wkcoinDiscount.toString()))
        // 优惠券减扣
        val couponDiscount = result.coupon_pay
        view.setCouponDiscount(result.coupon_pay != 0, MoneyFormatter().format(couponDiscount.toString()))

        // 抵扣详情
        val deductionDiscount = wkcoinDiscount + couponDiscount
        // true任何抵扣 false未发生抵扣
        view.setDeductionDiscount(deductionDiscount != 0, MoneyFormatter().format(deductionDiscount.toString()))

    }

    /**
     * 实际费用详情
     * @param result
     */
    private fun showOrderDetail(result: OrderDetailResult?) {

        // Both the order and its bill are needed, and either one missing returns before any view
        // call.
        if (result == null) {
            return
        }

        val bills = result.bill ?: return

        // 实际车时信息
        if (!TextUtils.isEmpty(bills.real_start_time) && !TextUtils.isEmpty(bills.real_end_time)) {
            // In this path the shown times are the actual ones taken from the bill, not the booked
            // ones.
            view.setTakeCarTime(DateUtil.formatShortDateTime(bills.real_start_time))
            view.setReturnCarTime(DateUtil.formatShortDateTime(bills.real_end_time))
            view.setUserCarTime(DateUtil.getTimeDifference(bills.real_start_time, bills.real_end_time))

            // Overtime is computed only when the booked start and end from the order are also
            // present. Without them, the overtime text is not set at all.
            if (!TextUtils.isEmpty(result.start_time) && !TextUtils.isEmpty(result.end_time)) {
                view.setTimeOut(DateUtil.getTotalDuration(result.start_time, result.end_time, bills.real_start_time, bills.real_end_time))
            }
        }

        // 租用费用
        if (!TextUtils.isEmpty(bills.rent_amount_name) && !TextUtils.isEmpty(bills.rent_amount)) {
            view.setRentCost(bills.rent_amount_name ?: "", MoneyFormatter().format(bills.rent_amount ?: ""))
        }

        // 租用费用价位
        val priceText: String
        // This builds the same price text as the estimate, but the hourly price comes from the
        // order instead of an Intent extra.
        if (TextUtils.isEmpty(result.avg_price)) {
            priceText = "(¥" + result.hour_price + "/小时" + ")"
        } else {
            priceText = "(¥" + result.hour_price + "/小时" + " ¥" + result.avg_price + "/日均" + ")"
        }
        view.setRentPrice(priceText)

        if (result.prices != null && result.prices!!.size > 0) {
            // The order path calls showOrderPriceList instead of showPriceList, passing the whole
            // order.
            view.showOrderPriceList(result)
        }

        // 保险费用
        if (!TextUtils.isEmpty(bills.insurance_amount_name) && !TextUtils.isEmpty(bills.insurance_amount)) {
            view.setInsuranceCost(bills.insurance_amount_name ?: "", MoneyFormatter().format(bills.insurance_amount ?: ""))
        }

        // 保险费用构成
        val amount1 = MoneyFormatter().format(result.hour_insurance.toString())
        // Rates are read from the order itself instead of from AppCache, and the daily figure is
        // again additional plus basic insurance.
        val amount2 = MoneyFormatter().format(((result.additional_insurance + result.basic_insurance)).toString())
        view.setInsurancePrice("(" + amount1 + "/小时" + " " + amount2 + "/天" + ")")

        // 保险费用描述
        view.setInsuranceDescribe(!TextUtils.isEmpty(bills.insurance_amount_description), bills.insurance_amount_description ?: "")

        val otherCosts = ArrayList<CostBean>()

        // 手续费
        if (!TextUtils.isEmpty(bills.poundage_amount_name) && !TextUtils.isEmpty(bills.poundage_amount)) {
            poundage = bills.poundage_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.poundage_amount_name ?: "", bills.poundage_amount ?: "", ""))
        }

        // 超時租車
        if (!TextUtils.isEmpty(bills.overtime_rent_amount_name) && !TextUtils.isEmpty(bills.overtime_rent_amount)) {
            overtimeRent = bills.overtime_rent_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.overtime_rent_amount_name ?: "", bills.overtime_rent_amount ?: "", ""))
        }

        // 超時保險費
        if (!TextUtils.isEmpty(bills.overtime_insurance_amount_name) && !TextUtils.isEmpty(bills.overtime_insurance_amount)) {
            overtimeInsurance = bills.overtime_insurance_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.overtime_insurance_amount_name ?: "", bills.overtime_insurance_amount ?: "", ""))
        }

        // 可选服务
        if (bills.optional_service != null && bills.optional_service!!.size > 0) {
            var tempOptionalService = 0f
            // The rule is the same as in the estimate: a non-empty list wins over the single
            // optional_service_amount fields, and its sum replaces optionalService.
            for (bean in bills.optional_service!!) {
                tempOptionalService += bean.amount?.toFloat() ?: 0f
                otherCosts.add(CostBean(bean.name ?: "", bean.amount ?: "", ""))
            }
            optionalService = tempOptionalService
        } else if (!TextUtils.isEmpty(bills.optional_service_amount_name) && !TextUtils.isEmpty(bills.optional_service_amount)) {
            optionalService = bills.optional_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.optional_service_amount_name ?: "", bills.optional_service_amount ?: "", ""))
        }

        // 送車上門
        if (!TextUtils.isEmpty(bills.send_service_amount_name) && !TextUtils.isEmpty(bills.send_service_amount)) {
            sendService = bills.send_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.send_service_amount_name ?: "", bills.send_service_amount ?: "", ""))
        }

        // 取車上門
        if (!TextUtils.isEmpty(bills.return_service_amount_name) && !TextUtils.isEmpty(bills.return_service_amount)) {
            returnService = bills.return_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.return_service_amount_name ?: "", bills.return_service_amount ?: "", ""))
        }

        // 跨城租車
        if (!TextUtils.isEmpty(bills.crosscity_service_amount_name) && !TextUtils.isEmpty(bills.crosscity_service_amount)) {
            crosscityService = bills.crosscity_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.crosscity_service_amount_name ?: "", bills.crosscity_service_amount ?: "", ""))
        }

        // 夜间服务
        if (!TextUtils.isEmpty(bills.night_service_amount_name) && !TextUtils.isEmpty(bills.night_service_amount)) {
            nightService = bills.night_service_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.night_service_amount_name ?: "", bills.night_service_amount ?: "", bills.night_service_amount_description ?: ""))
        }

        // 行驶里程
        if (!TextUtils.isEmpty(bills.miles_amount_name) && !TextUtils.isEmpty(bills.miles_amount)) {
            miles = bills.miles_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.miles_amount_name ?: "", bills.miles_amount ?: "", bills.miles_description ?: ""))
        }

        // 燃油补贴
        if (!TextUtils.isEmpty(bills.fuel_amount_name) && !TextUtils.isEmpty(bills.fuel_amount)) {
            fuel = bills.fuel_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.fuel_amount_name ?: "", bills.fuel_amount ?: "", bills.fuel_description ?: ""))
        }

        // 罚款
        if (!TextUtils.isEmpty(bills.penalty_amount_name) && !TextUtils.isEmpty(bills.penalty_amount)) {
            penalty = bills.penalty_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.penalty_amount_name ?: "", bills.penalty_amount ?: "", ""))
        }

        // 其它
        if (!TextUtils.isEmpty(bills.other_amount_name) && !TextUtils.isEmpty(bills.other_amount)) {
            other = bills.other_amount?.toFloat() ?: 0f
            otherCosts.add(CostBean(bills.other_amount_name ?: "", bills.other_amount ?: "", ""))
        }

        // 绘制 其它费用
        view.setOtherCosts(otherCosts)

        // 其它费用汇总
        val totalOtherCost = poundage + overtimeRent + overtimeInsurance + sendService + returnService + crosscityService + nightService + miles + fuel + penalty + optionalService + other
        // The same twelve fields are summed here. Because they are presenter state, values set
        // earlier stay in the sum for any item this bill lacks.
        view.setOthersCost(MoneyFormatter().format(totalOtherCost.toString()))

        // 优惠碼減扣
        view.setDiscountCost(bills.discount_amount_name ?: "", MoneyFormatter().format(bills.discount_amount ?: ""))

        // 合计费用
        view.setCopeWithCost(MoneyFormatter().format(bills.total_amount ?: "0"))

        // Status 7 and above shows the settlement section, and status below 7 runs the deduction
        // block further down. The two conditions are exclusive, so each order takes exactly one of
        // the two branches.
        if (result.status >= 7) {
            view.setCostEndVisible(true)

            // 渠道名称
            if (!TextUtils.isEmpty(result.channel_name)) {
                // Both branches call the view. The boolean alone decides whether the channel row
                // shows, and a null name is passed as empty text.
                view.setChannelBottom(true, result.channel_name ?: "")
            } else {
                view.setChannelBottom(false, result.channel_name ?: "")
            }

            // 租金抵扣
            val hasThirdPay = !TextUtils.equals(bills.third_pay, "0")
            // Each flag in this block is set unless the raw string equals "0". TextUtils.equals
            // treats null as unequal to "0", so a null amount also sets the flag.
            view.setRentDiscount(hasThirdPay, MoneyFormatter().format(bills.third_pay ?: ""))

            // 押金抵扣
            val hasDepositPay = !TextUtils.equals(bills.deposit_pay, "0")
            view.setDepositDiscount(hasDepositPay, MoneyFormatter().format(bills.deposit_pay ?: ""))

            // 优惠券
            val hasCoupon = !TextUtils.equals(bills.coupon_pay, "0")
            view.setCouponBottom(hasCoupon, MoneyFormatter().format(bills.coupon_pay ?: ""))

            // 微卡币
            val hasWkCoin = !TextUtils.equals(bills.wkcoin_pay, "0")
            view.setWkCoinBottom(hasWkCoin, MoneyFormatter().format(bills.wkcoin_pay ?: ""))

            // 冲抵余额
            val hasAccount = !TextUtils.equals(bills.account_pay, "0")
            view.setPayWayDiscount(hasAccount, MoneyFormatter().format(bills.account_pay ?: ""))

        }


        // 微卡币减免
        if (result.status < 7) {

            // Here the amounts are strings, and toFloat() throws on "" or on a non-numeric value.
            val wkCoinDiscount = if (bills.wkcoin_pay == null) 0f else bills.wkcoin_pay!!.toFloat()
            // A null wkcoin_pay counts as 0. For example, wkcoin_pay "3" and coupon_pay "10" show
            // both rows and a deduction of 13.0, formatted from the Float string.
            view.setWkCoinDiscount(wkCoinDiscount != 0f, MoneyFormatter().format(wkCoinDiscount.toString()))

            // 优惠券减免
            val couponDiscount = if (bills.coupon_pay == null) 0f else bills.coupon_pay!!.toFloat()
            view.setCouponDiscount(couponDiscount != 0f, MoneyFormatter().format(couponDiscount.toString()))

            // 抵扣详情
            val deductionDiscount = wkCoinDiscount + couponDiscount
            // true任何抵扣 false未发生抵扣
            view.setDeductionDiscount(deductionDiscount != 0f, MoneyFormatter().format(deductionDiscount.toString()))

            // Orders with status from 4 through 6 may also show a prepayment row, which needs
            // third_pay to be non-empty and not "0". When the check fails, no call is made, so the
            // view's advance row stays as it was.
            if (result.status >= 4) {
                val hasThirdPay = !TextUtils.isEmpty(bills.third_pay) && !TextUtils.equals(bills.third_pay, "0")
                if (hasThirdPay) {
                    // 预付款抵扣
                    view.setAdvanceDiscount(true, MoneyFormatter().format(bills.third_pay ?: ""))
                }
            }
        }
    }

}
