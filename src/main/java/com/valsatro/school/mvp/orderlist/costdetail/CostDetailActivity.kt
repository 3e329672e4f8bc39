/*
 * Shows a rental cost breakdown: pickup and return times, rent, insurance, other fees, discounts
 * and the amount payable. Launcher starts it in one of two modes, marking the Intent with
 * COST_DETAIL_FLAG 0 plus a calculation result and time and price strings, or 1 plus an order
 * detail. In initParams the activity attaches the other-costs adapter and hands the Intent to
 * CostDetailPresenter. The View2 setters below then write the supplied strings into fixed views
 * and show or hide optional rows. Two flags track whether the price grid and the other-costs list
 * are expanded.
 */
package com.valsatro.school.mvp.orderlist.costdetail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.valsatro.school.R
import com.valsatro.school.adapter.CostOthersAdapter
import com.valsatro.school.adapter.PriceCalendarAdapter
import com.valsatro.school.utils.HelpPageNavigator
import com.valsatro.school.widget.FullGridView
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.CostBean
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.io.Serializable

/**
 * Each setter looks up its view by id on every call instead of caching it, so it works whenever
 * the layout from getLayoutId is in place.
 */
class CostDetailActivity : MvpBaseActivity<CostDetailPresenter>(), CostDetailContract.View2 {

    /**
     * Both flags start false, and the click handlers treat false as collapsed, so the first tap on
     * a header expands its section.
     */
    private var priceExpanded = false
    private var othersExpanded = false

    /**
     * Created in initParams and null before that, so any setOtherCosts call that arrives earlier
     * is skipped without effect.
     */
    private var otherCostAdapter: CostOthersAdapter? = null
    /**
     * Replaced with a new adapter each time a price list is shown, whether for a calculation or
     * for an order.
     */
    private var priceAdapter: PriceCalendarAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_cost_detail
    }

    override fun initViews() {
    }

    override fun createPresenter(): CostDetailPresenter {
        return buildPresenter()
    }

    protected fun buildPresenter(): CostDetailPresenter {
        // Passes this activity for both constructor arguments.
        return CostDetailPresenter(this, this)
    }

    override fun initData() {
        setMainTitle("费用明细")
        setSubTitle("计费规则")
    }

    override fun initParams() {
        // The adapter is attached before presenter.handleIntent runs, so any other-costs list
        // delivered while the Intent is handled has an adapter to receive it.
        otherCostAdapter = CostOthersAdapter(this)
        findViewById<EasyRecyclerView>(R.id.otherCostRv).adapter = otherCostAdapter
        // The presenter receives the launching Intent, which carries the COST_DETAIL_FLAG mode and
        // the result extra written by Launcher.
        presenter.handleIntent(intent)
    }

    override fun initListeners() {
        // The subtitle set in initData acts as a link to the charging rules page.
        getSubTitle().setOnClickListener { v ->
            HelpPageNavigator(this@CostDetailActivity).openChargingRules()
            // Each click handler reports the tapped view to the Sensors Analytics SDK after doing
            // its own work.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        //费用明细点击展开租金价格信息
        var ll = findViewById<LinearLayout>(R.id.ll_open_rent)
        // Toggles the price grid: with priceExpanded false, a tap makes priceRv visible, swaps the
        // arrow to up_item and sets the flag true; the next tap hides the grid, restores down_item
        // and sets the flag false.
        ll.setOnClickListener { v ->
            if (priceExpanded) {
                findViewById<FullGridView>(R.id.priceRv).visibility = View.GONE
                findViewById<ImageView>(R.id.open_price_iv).setImageResource(R.mipmap.down_item)
            } else {
                findViewById<FullGridView>(R.id.priceRv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.open_price_iv).setImageResource(R.mipmap.up_item)
            }
            // Flipping the flag after the branch keeps it equal to the grid's new visibility.
            priceExpanded = !priceExpanded
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        //费用明细点击展开其他费用信息
        var llOther = findViewById<LinearLayout>(R.id.ll_open_other)
        // Same toggle as the price grid, applied to otherCostRv and its arrow with othersExpanded.
        llOther.setOnClickListener { v ->
            if (othersExpanded) {
                findViewById<EasyRecyclerView>(R.id.otherCostRv).visibility = View.GONE
                findViewById<ImageView>(R.id.open_others_iv).setImageResource(R.mipmap.down_item)
            } else {
                findViewById<EasyRecyclerView>(R.id.otherCostRv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.open_others_iv).setImageResource(R.mipmap.up_item)
            }
            othersExpanded = !othersExpanded
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        //基础服务费用查看详情
        var llInsurance = findViewById<LinearLayout>(R.id.ll_insurance)
        // Opens the basic service fee help page for the insurance row.
        llInsurance.setOnClickListener { v ->
            HelpPageNavigator(this@CostDetailActivity).openBasicServiceFee()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun setTakeCarTime(takeCarTime: String) {
        findViewById<TextView>(R.id.take_car_time).text = takeCarTime
    }

    override fun setReturnCarTime(returnCarTime: String) {
        findViewById<TextView>(R.id.return_car_time).text = returnCarTime
    }

    override fun setUserCarTime(userCarTime: String) {
        findViewById<TextView>(R.id.user_car_time).text = userCarTime
    }

    override fun setTimeOut(timeOut: String) {
        findViewById<TextView>(R.id.tv_time_out).text = timeOut
    }

    override fun setRentCost(rentCostTitle: String, rentCost: String) {
        findViewById<TextView>(R.id.rent_cost_title).text = rentCostTitle
        findViewById<TextView>(R.id.rent_cost).text = rentCost
    }

    override fun setRentPrice(rentPrice: String) {
        findViewById<TextView>(R.id.rent_price).text = rentPrice
    }

    override fun showPriceList(result: CalcResult) {
        // Built from a calculation result; showOrderPriceList builds the same adapter type from an
        // order detail, and whichever of the two runs last owns the grid.
        priceAdapter = PriceCalendarAdapter(this, result)
        findViewById<FullGridView>(R.id.priceRv).adapter = priceAdapter
    }

    override fun showOrderPriceList(orderDetailResult: OrderDetailResult) {
        priceAdapter = PriceCalendarAdapter(this, orderDetailResult)
        findViewById<FullGridView>(R.id.priceRv).adapter = priceAdapter
    }

    override fun setInsuranceCost(insuranceCostTitle: String, insuranceCost: String) {
        findViewById<TextView>(R.id.insurance_cost_title).text = insuranceCostTitle
        findViewById<TextView>(R.id.insurance_cost).text = insuranceCost
    }

    override fun setInsurancePrice(insurancePrice: String) {
        findViewById<TextView>(R.id.insurance_price).text = insurancePrice
    }

    override fun setInsuranceDescribe(hasInsuranceDescribe: Boolean, insuranceDescribe: String) {
        // Visibility and text are set together; the text is updated even when the row is hidden,
        // so the view always holds the latest description.
        findViewById<TextView>(R.id.tv_insurance_describe).visibility = if (hasInsuranceDescribe) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_insurance_describe).text = insuranceDescribe
    }

    override fun setOtherCosts(list: ArrayList<CostBean>) {
        // Hands the list to the adapter and redraws; does nothing while otherCostAdapter is null.
        otherCostAdapter?.setList(list)
        otherCostAdapter?.notifyDataSetChanged()
    }

    override fun setOthersCost(othersCost: String) {
        findViewById<TextView>(R.id.others_cost).text = othersCost
    }

    override fun setDiscountCost(discountCostTitle: String, discountCost: String) {
        findViewById<TextView>(R.id.discount_cost_title).text = discountCostTitle
        findViewById<TextView>(R.id.discount_cost).text = discountCost
    }

    override fun setCopeWithCost(copeWithCost: String) {
        findViewById<TextView>(R.id.cope_with_cost).text = copeWithCost
    }

    override fun setWkCoinDiscount(hasDiscount: Boolean, discountAmount: String) {
        // As in the other discount setters, the flag controls only the row's visibility, and the
        // amount is written either way.
        findViewById<LinearLayout>(R.id.ll_wk_coin).visibility = if (hasDiscount) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_discount_wkcoin_amount).text = discountAmount
    }

    override fun setCouponDiscount(hasDiscount: Boolean, discountAmount: String) {
        findViewById<RelativeLayout>(R.id.ll_coupon).visibility = if (hasDiscount) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_discount_coupon_amount).text = discountAmount
    }

    override fun setDeductionDiscount(hasDiscount: Boolean, discountAmount: String) {
        findViewById<LinearLayout>(R.id.ll_deduction).visibility = if (hasDiscount) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_discount_all_amount).text = discountAmount
    }

    override fun setAdvanceDiscount(hasDiscount: Boolean, discountAmount: String) {
        findViewById<LinearLayout>(R.id.ll_discount_advance).visibility = if (hasDiscount) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.discount_advance).text = discountAmount
    }

    override fun setChannelBottom(hasChannel: Boolean, channelAmount: String) {
        // As in setInsuranceDescribe, the view that is shown or hidden is the same TextView that
        // receives the amount.
        findViewById<TextView>(R.id.cost_end_bottom_channel).visibility = if (hasChannel) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.cost_end_bottom_channel).text = channelAmount
    }

    override fun setRentDiscount(hasDiscount: Boolean, discountAmount: String) {
        findViewById<RelativeLayout>(R.id.cost_end_bottom_rent1_layout1).visibility = if (hasDiscount) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.discount_rent).text = discountAmount
    }

    override fun setDepositDiscount(hasDiscount: Boolean, discountAmount: String) {
        findViewById<RelativeLayout>(R.id.cost_end_bottom_deposit_layout1).visibility = if (hasDiscount) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.discount_deposit).text = discountAmount
    }

    override fun setCouponBottom(hasCoupon: Boolean, couponAmount: String) {
        findViewById<RelativeLayout>(R.id.cost_end_bottom_coupon_layout).visibility = if (hasCoupon) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.discount_coupon).text = couponAmount
    }

    override fun setWkCoinBottom(hasWkCoin: Boolean, wkcoinAmount: String) {
        findViewById<RelativeLayout>(R.id.cost_end_bottom_wkcoin_layout).visibility = if (hasWkCoin) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.discount_monkey_coin).text = wkcoinAmount
    }

    override fun setPayWayDiscount(hasChannel: Boolean, channelAmount: String) {
        findViewById<RelativeLayout>(R.id.pay_way_layout).visibility = if (hasChannel) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.discount_pay_way_num).text = channelAmount
    }

    override fun setCostEndVisible(visible: Boolean) {
        // Shows or hides cost_end_layout; the per-row setters never change its visibility.
        findViewById<LinearLayout>(R.id.cost_end_layout).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Both entry points store their payload under the same result key and tell the modes apart by
     * COST_DETAIL_FLAG.
     */
    companion object Launcher {
        fun startForCalc(context: Context, result: CalcResult, startTime: String, endTime: String, hourPrice: String, dayPrice: String) {
            val intent = Intent(context, CostDetailActivity::class.java)
            // Mode 0 goes with a CalcResult; startTime, endTime, hourPrice and dayPrice are
            // written only in this mode.
            intent.putExtra("COST_DETAIL_FLAG", 0)
            // The cast throws ClassCastException if the result object is not Serializable.
            intent.putExtra("result", result as Serializable)
            intent.putExtra("startTime", startTime)
            intent.putExtra("endTime", endTime)
            intent.putExtra("hourPrice", hourPrice)
            intent.putExtra("dayPrice", dayPrice)
            context.startActivity(intent)
        }

        fun startForOrder(context: Context, result: OrderDetailResult?) {
            val intent = Intent(context, CostDetailActivity::class.java)
            intent.putExtra("COST_DETAIL_FLAG", 1)
            // The nullable cast lets a null order pass through, so the result extra can be null in
            // mode 1.
            intent.putExtra("result", result as Serializable?)
            context.startActivity(intent)
        }
    }
}
