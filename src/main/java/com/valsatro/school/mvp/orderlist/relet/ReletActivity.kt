/*
 * Lets the user push back the return time of an existing order and pay for the extension.
 * readOrderIntent fills orderId, startTime, endTime and deadline, and initParams needs these to
 * propose a new end time and ask the presenter for a price. The picker dialog can replace that
 * time and repeats the calculation. The last fees are sent with an analytics event when sure
 * submits the change, and the modify result leads either to the cashier desk or to the success
 * layout.
 */
package com.valsatro.school.mvp.orderlist.relet

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valsatro.school.AppConfig
import com.valsatro.school.R
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity
import com.valsatro.school.utils.AdInfoPrefs
import com.valsatro.school.utils.NetworkWebUtils
import com.valsatro.school.utils.request.RequestHelper
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.CalcRequest
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.OrderDetailRequest
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderModifyRequest
import com.ixvevik.sineo.library.bean.OrderModifyResult
import com.ixvevik.sineo.library.util.AnalyticsUtil
import com.ixvevik.sineo.library.util.ChannelUtils
import com.ixvevik.sineo.library.util.Constants
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.ToastUtil2
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.date.SelectDateTimeDialog
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject

class ReletActivity : MvpBaseActivity<ReletPresenter>(), ReletContract.ReletView {

    /** 屏幕高度  */
    private var screenHeight: Int = 0
    /** 选择还车时间  */
    private var backDateLayout: LinearLayout? = null
    /** 显示帮助信息布局  */
    private var infoLayout: LinearLayout? = null
    /** 还车时间  */
    private var backDateText: TextView? = null
    /** 订单号  */
    private var orderId: String? = null
    /** 总费用  */
    private var generalFee1: TextView? = null
    private var generalFee2: TextView? = null
    private var generalFee3: TextView? = null
    /** 前一次开始时间  */
    private var startTime: String? = null
    /** 前一次结束时间  */
    private var endTime: String? = null
    /** 新的还车时间  */
    private var newEndTime: String? = null
    /** 成功布局  */
    private var successLayout: LinearLayout? = null
    private val alipayInit = true
    /** 阴影布局  */
    private var shadowImage: ImageView? = null
    /** 底部弹出框布局  */
    private var contentLayout: LinearLayout? = null
    /** 选择后的时间  */
    private var selectedTime: String? = null

    /**
     * Last calculated original amount, rounded extension amount and penalty; they stay 0 until a
     * calculation succeeds and are only read for the analytics event in sure.
     */
    private var reletOrCancelAmount = 0f
    private var reletAmount = 0f
    private var reletCancelAmount = 0f

    /**
     * Throws if the intent has no extras or no OrderDetailResult under ORDER_RESULT, so the
     * launching screen must supply it.
     */
    private fun readOrderIntent() {
        val intent = intent
        val resultDetail = intent.extras!!.getSerializable("ORDER_RESULT") as OrderDetailResult
        val deadline = intent.getStringExtra(RELET_DEADLINE_KEY)
        this.deadline = deadline
        orderId = resultDetail.orderid
        startTime = resultDetail.start_time
        endTime = resultDetail.end_time
    }

    /**
     * Empty until readOrderIntent runs; caps the proposed end time in initParams and is passed to
     * the dialog as its maximum.
     */
    private var deadline: String = ""
    // 续租时间的最晚时间

    override fun initViews() {
        readOrderIntent()
        contentLayout = findViewById<View>(R.id.order_relet_content_ll) as LinearLayout
        successLayout = findViewById<View>(R.id.order_relet_succ_ll) as LinearLayout
        screenHeight = windowManager.defaultDisplay.height
        shadowImage = findViewById<View>(R.id.order_relet_shadow_iv) as ImageView
        // The shadow above the bottom sheet takes two fifths of the screen height, e.g. 800 px on
        // a 2000 px display.
        shadowImage!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                screenHeight * 2 / 5
        )
        backDateLayout = findViewById<View>(R.id.order_relet_back_date_ll) as LinearLayout
        backDateText = findViewById<View>(R.id.order_relet_back_date_tv) as TextView
        (findViewById<View>(R.id.select_title) as TextView).text = "请选择还车时间"
        (findViewById<View>(R.id.general_fee_1_title) as TextView).text = "原单费"
        (findViewById<View>(R.id.general_fee_2_title) as TextView).text = "续单费"
        (findViewById<View>(R.id.general_fee_3_title) as TextView).text = "退改费"
        generalFee1 = findViewById<View>(R.id.general_fee_1) as TextView
        generalFee2 = findViewById<View>(R.id.general_fee_2) as TextView
        generalFee3 = findViewById<View>(R.id.general_fee_3) as TextView
        (findViewById<View>(R.id.webview_title) as TextView).text = "续租必知"
        // The help page URL is the channel name followed by a fixed path with type=relet.
        NetworkWebUtils.loadWebPage(findViewById<View>(R.id.order_relet_info_wv) as WebView, AppConfig.getChannelName() + "/app/help/notice.html?type=relet")
        infoLayout = findViewById<View>(R.id.info_linearlayout) as LinearLayout
        sureButton = findViewById<View>(R.id.order_relet_sure_btn) as Button
        sureButton!!.text = "去支付"
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "续租"
    }

    override fun createPresenter(): ReletPresenter {
        return ReletPresenter(this, this)
    }

    /**
     * Proposes the new return time: the old end time plus one day, passed through
     * DateUtil.roundUpToHalfHour, then replaced by deadline when DateUtil.isAfter(deadline,
     * newEndTime) is true. If endTime cannot be parsed as yyyy-MM-dd HH:mm, the error is only
     * printed and the calendar keeps the current time, so the proposal starts from now.
     */
    override fun initParams() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val cal = Calendar.getInstance()
        try {
            cal.time = sdf.parse(endTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cal.add(Calendar.DAY_OF_MONTH, 1)//增加一天
        val newYear = cal.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added before formatting; January gives 01.
        val newMonth = cal.get(Calendar.MONTH) + 1
        val newDay = cal.get(Calendar.DAY_OF_MONTH)
        val newHour = cal.get(Calendar.HOUR_OF_DAY)
        val newMinute = cal.get(Calendar.MINUTE)
        newEndTime = String.format("%04d-%02d-%02d %02d:%02d", newYear, newMonth, newDay, newHour, newMinute)

        newEndTime = DateUtil.roundUpToHalfHour(newEndTime)
        val after = DateUtil.isAfter(deadline, newEndTime)
        if (after) {
            newEndTime = deadline
        }

        // The shown text, not newEndTime, is what buildCalcRequest and buildModifyRequest send, so
        // it must be set before requestCalculation.
        backDateText?.text = newEndTime
        infoLayout?.setVisibility(View.GONE)
        requestCalculation()

    }

    override fun initListeners() {
        // The dialog gets the previous rental span, the current proposal and deadline as upper
        // bound. A selection always updates newEndTime and selectedTime, but only a non-empty one
        // updates the shown time and triggers a new calculation.
        backDateLayout?.setOnClickListener {
            SelectDateTimeDialog.Builder(this@ReletActivity)
                    .setType("relet")
                    .setStartTime(startTime)//前一次开始时间
                    .setEndTime(endTime)//前一次结束时间
                    .setLastTime(newEndTime)//最新结束时间
                    .setMaxTime(deadline)//最晚时间
                    .setSingleCallback(object : SelectDateTimeDialog.SingleSelectCallback {
                        override fun onSingleSelected(time: String) {
                            newEndTime = time
                            selectedTime = time
                            if (selectedTime != null && selectedTime!!.isNotEmpty()) {
                                backDateText?.text = selectedTime
                                requestCalculation()
                            }
                        }
                    })
                    .showDialog()
        }

        // Tapping the shadow above the bottom sheet closes the screen.
        shadowImage?.setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.back_pressed).setOnClickListener {
            finish()
        }
    }

    /**
     * orderid is left unset when orderId is null; end_time comes from the shown return time.
     */
    private fun buildCalcRequest(): CalcRequest {
        val calc = CalcRequest()
        calc.end_time = backDateText?.text.toString()
        orderId?.let {
            calc.orderid = it
        }
        calc.type = "RELET"
        calc.channel = ChannelUtils.getAppCode()

        return calc
    }

    /**
     * Called from initParams and after each selection, so every shown end time gets its own price
     * calculation.
     */
    private fun requestCalculation() {
        onStart2()
        (presenter as ReletPresenter).calculatePrice(buildCalcRequest())
    }

    override fun showCalcResult(result: CalcResult?) {
        // Throws if the presenter delivers a null result.
        handleCalcResult(result!!)
    }

    private fun handleCalcResult(result: CalcResult) {
        // Only errCode -1 together with code "0" counts as success; otherwise the error is shown
        // and the previous fees remain on screen.
        if (result.errCode == -1 && "0" == result.code) {
            showFeeBreakdown(result)
        } else {
            NetworkWebUtils.showResultError(this, result)
        }
    }

    /**
     * The extension fee is total_amount minus once_penalty_amount minus order_total_amount, e.g.
     * 500 - 20 - 300 = 180. DecimalFormat("0") prints it without decimals, so 180.6 shows as 181,
     * and that rounded value is stored in the field. A null or non-numeric amount throws.
     */
    private fun showFeeBreakdown(result: CalcResult) {
        val df = DecimalFormat("0")
        generalFee1?.text = "¥" + result.order_total_amount!!

        val moneyFloat = result.total_amount!!.toFloat()
        val penaltyFloat = result.once_penalty_amount!!.toFloat()
        val reletFee = moneyFloat - penaltyFloat
        // This local reletAmount shadows the field, which is written through this below.
        val reletAmount = reletFee - result.order_total_amount!!.toFloat()

        generalFee2?.text = "¥" + df.format(reletAmount)
        generalFee3?.text = "¥" + result.once_penalty_amount!!

        reletOrCancelAmount = result.order_total_amount!!.toFloat()
        this.reletAmount = df.format(reletAmount).toFloat()
        reletCancelAmount = result.once_penalty_amount!!.toFloat()
    }

    private fun buildModifyRequest(): OrderModifyRequest {
        val modify = OrderModifyRequest()
        AdInfoPrefs.getInstance()
        modify.orderid = orderId
        modify.type = "RELET"
        val time = modify.Time()
        // The end sent is the shown return time, the same value the last calculation request used.
        time.end = backDateText?.text.toString()
        modify.time = time
        modify.city = UserLocationUtil(this).getSelectedCityName()
        return modify
    }

    private var sureButton: Button? = null

    /**
     * Stops with a toast when offline, or when a time picked in the dialog equals the old end
     * time; selectedTime is null until the dialog is used, so the time proposed by initParams
     * passes this check. Errors while building the analytics event are only logged, and
     * RequestHelper.allowClick decides whether the modify request is sent.
     */
    fun sure(v: View) {
        if (!NetworkWebUtils.isNetworkConnected(this)) {
            ToastUtil2.showErrorToast(this@ReletActivity, 1001)
            return
        }
        if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(selectedTime) && endTime == selectedTime) {
            ToastUtil2.showToast(this@ReletActivity, "还车时间未修改")
            return
        }
        try {
            val jsonObj = JSONObject()
            jsonObj.put("order_id", orderId)
            jsonObj.put("relet_return_time", DateUtil.parseDate(backDateText?.text.toString()))
            jsonObj.put("original_order_amount", reletOrCancelAmount.toDouble())
            jsonObj.put("relet_amount", reletAmount.toDouble())
            jsonObj.put("refund_fee", reletCancelAmount.toDouble())
            AnalyticsUtil.trackSensorsEvent(Constants.EVENT_RELET, jsonObj)
        } catch (E: Exception) {
            LogUtil.logDebug("e -------------------->$E")
        }

        if (RequestHelper.allowClick()) {
            val modify = buildModifyRequest()
            (presenter as ReletPresenter).modifyOrder(modify)
        }
    }

    /**
     * On code "0" with need_pay 1 the order is fetched again and onFinish is left to
     * showOrderDetailResult. Any other success calls onFinish, shows the V8 notice when vip is 1,
     * sets result code 28680 and swaps the content layout for the success layout. A failure shows
     * the server message.
     */
    override fun showModifyResult(result: OrderModifyResult?) {
        if (TextUtils.equals(result?.code, "0")) {
            if (result?.need_pay != null && result.need_pay == 1) {
                requestOrderDetail()
                return
            } else {
                onFinish()
                if (result?.vip != null && result.vip == 1) {
                    onError2("您是V8用户，享受先用车后付费特权")
                }

                setResult(28680)

                successLayout?.visibility = View.VISIBLE
                (findViewById<View>(R.id.succ_msg) as TextView).text = "您的订单已修改成功,祝您旅途愉快~"
                contentLayout?.visibility = View.GONE
            }
        } else {
            onFinish()
            onError2(result?.msg)
        }
    }

    /**
     * Queries the order for the current user so the cashier desk receives it as it stands after
     * the change.
     */
    private fun requestOrderDetail() {
        val detail = OrderDetailRequest()
        detail.uid = UserPrefs(this).uid
        detail.orderid = orderId
        (presenter as ReletPresenter).queryOrderDetail(detail)
    }

    /**
     * A null result returns at once without calling onFinish. On code "0" the detail goes to
     * CashierDeskActivity under the PAY_RELET key and this screen closes; otherwise the message is
     * shown.
     */
    override fun showOrderDetailResult(result: OrderDetailResult?) {
        if (result == null) {
            return
        }

        if (TextUtils.equals(result.code, "0")) {
            val cash = Intent(this@ReletActivity, CashierDeskActivity::class.java)
            cash.putExtra("entrance", "续租")
            cash.putExtra("BUNDLE_EXTRA_KEY", "PAY_RELET")
            cash.putExtra("ORDER_RESULT", result)
            startActivity(cash)
            finish()
        } else {
            onError2(result.msg)
        }
        onFinish()
    }

    /**
     * close and cancel both only finish the screen.
     */
    fun close(v: View) {
        finish()
    }

    fun cancel(v: View) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_relet

    override fun isShowToolbar(): Boolean = false


    /**
     * Exposes the extra name read in readOrderIntent, so a screen starting this one can pass the
     * deadline under the same key.
     */
    companion object {
        private var RELET_DEADLINE_KEY = "RELET_DEADLINE"

        fun getDeadlineKey(): String {
            return RELET_DEADLINE_KEY
        }
    }

}
