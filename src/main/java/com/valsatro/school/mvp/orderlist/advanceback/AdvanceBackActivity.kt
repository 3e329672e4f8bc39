/*
 * Lets the user pick an earlier return time for an existing order, shows the fee quoted for that
 * time, and submits the change. The order comes from the intent extra. A default time is computed
 * and quoted at start, and each non-empty pick from the date dialog triggers another quote through
 * the presenter, which answers through showCalcResult to fill the fee and tip views. The text of
 * backDateText is the shared state: both the quote request and the final modify request read their
 * time from it. sure() sends the change, and a successful result swaps the screen to the success
 * layout.
 */
package com.valsatro.school.mvp.orderlist.advanceback

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valsatro.school.AppConfig
import com.valsatro.school.R
import com.valsatro.school.utils.NetworkWebUtils
import com.valsatro.school.utils.request.RequestHelper
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.CalcRequest
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderModifyRequest
import com.ixvevik.sineo.library.bean.OrderModifyResult
import com.ixvevik.sineo.library.util.ChannelUtils
import com.ixvevik.sineo.library.util.Constants
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.AnalyticsUtil
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.ToastUtil2
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.widget.date.SelectDateTimeDialog
import org.json.JSONObject
import java.util.Calendar

/**
 * 提前还车
 */

class AdvanceBackActivity : MvpBaseActivity<AdvanceBackPresenter>(), AdvanceBackContract.View2 {

    /**
     * Height of the default display in pixels, read once in initViews and used only to size
     * shadowImage.
     */
    private var screenHeight = 0

    // 还车日期
    private var backDateLayout: LinearLayout? = null
    private var backDateText: TextView? = null

    /**
     * Set to this activity in initViews; the date dialog, the network check and the error toast
     * read it, so they need initViews to have run first.
     */
    private var context: Context? = null

    // 订单ID
    private var orderId: String? = null
    // 订单开始时间,结束时间
    private var startTime: String? = null
    /**
     * Default return time computed in initParams (now plus two hours, rounded up to the half hour,
     * or endTime instead); passed to the dialog as its last time.
     */
    private var returnTime: String? = null
    /**
     * The order's end time from readOrderResult; sure() compares it with selectedTime, and
     * initParams may use it as the default return time.
     */
    private var endTime: String? = null
    // 成功页
    private var successLayout: LinearLayout? = null
    // 还车时间
    private var selectedTime: String? = null
    /**
     * Clicking it closes the screen; initViews sets its height to two fifths of screenHeight.
     */
    private var shadowImage: ImageView? = null
    // 内容view
    private var contentLayout: LinearLayout? = null
    // 温馨提示
    private var infoLayout: LinearLayout? = null
    /**
     * Shows the quoted fee with a ¥ prefix, e.g. "¥120" for a quoted amount of 120.
     */
    private var feeText: TextView? = null
    private var infoText: TextView? = null
    // 提前还车退改费
    private var penaltyAmount: Float = 0.toFloat()
    private var sureButton: Button? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_advance_back
    }

    override fun createPresenter(): AdvanceBackPresenter {
        return buildPresenter()
    }

    override fun isShowToolbar(): Boolean {
        return false
    }


    /**
     * Must run after initViews, since it dereferences shadowImage with !! and the dialog uses
     * context.
     */
    override fun initListeners() {

        backDateLayout?.setOnClickListener {
            SelectDateTimeDialog.Builder(context)
                    .setType("advance_back")
                    .setStartTime(startTime)
                    .setEndTime(endTime)
                    .setLastTime(returnTime)
                    .setSingleCallback(object : SelectDateTimeDialog.SingleSelectCallback {
                        // s is the picked time as text; a null or empty pick leaves the screen
                        // unchanged but still overwrites selectedTime.
                        override fun onSingleSelected(s: String?) {
                            selectedTime = s
                            if (selectedTime != null && selectedTime!!.isNotEmpty()) {
                                // The displayed text must change before requestCalc, because
                                // buildCalcRequest reads the time from backDateText, not from
                                // selectedTime.
                                backDateText!!.text = selectedTime
                                requestCalc()
                            }
                        }

                    }).showDialog()
        }
        shadowImage!!.setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.back_pressed).setOnClickListener {
            finish()
        }
    }

    override fun initViews() {
        context = this

        readOrderResult()

        // view初始化
        contentLayout = findViewById(R.id.order_relet_content_ll) as LinearLayout
        successLayout = findViewById(R.id.order_relet_succ_ll) as LinearLayout
        shadowImage = findViewById(R.id.order_relet_shadow_iv) as ImageView

        this.screenHeight = windowManager.defaultDisplay.height
        // Integer arithmetic: a 1920-pixel-high screen gives 1920 * 2 / 5 = 768 pixels of height,
        // at full width.
        shadowImage!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenHeight * 2 / 5))

        // 还车日期
        backDateLayout = findViewById(R.id.order_relet_back_date_ll) as LinearLayout
        backDateText = findViewById(R.id.order_relet_back_date_tv) as TextView
        findViewById<TextView>(R.id.select_title).text = "请选择还车时间"

        feeText = findViewById(R.id.general_fee_1) as TextView
        findViewById<TextView>(R.id.general_fee_1_title).text = "退改费"
        findViewById<LinearLayout>(R.id.general_fee_2_linearlayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.general_fee_3_linearlayout).visibility = View.GONE

        findViewById<TextView>(R.id.webview_title).text = "提前还车必知"
        NetworkWebUtils.loadWebPage(findViewById<WebView>(R.id.order_relet_info_wv), AppConfig.getChannelName() + "/app/help/notice.html?type=advance")

        infoLayout = findViewById(R.id.info_linearlayout) as LinearLayout
        infoText = findViewById(R.id.info_text) as TextView

        sureButton = findViewById(R.id.order_relet_sure_btn) as Button
        sureButton!!.setText("确定")

    }

    override fun initData() {
        val titleTextView = findViewById<TextView>(R.id.tv_title)
        titleTextView.text = "提前还车"
    }

    /**
     * Reads endTime, so it depends on readOrderResult having run in initViews; otherwise endTime
     * is still null here.
     */
    override fun initParams() {
        // 初始默认时间为当前的时间加两个小时
        val c = Calendar.getInstance()
        c.add(Calendar.HOUR_OF_DAY, 2)

        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)

        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)

        // Calendar months are zero-based, hence the +1; adding two hours to 23:10 rolls over to
        // 01:10, with the date fields moving to the next day.
        returnTime = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute)

        returnTime = DateUtil.roundUpToHalfHour(returnTime)

        // When DateUtil.isAfter(endTime, returnTime) holds, the order's own end time replaces the
        // computed default.
        if (DateUtil.isAfter(endTime, returnTime)) {
            returnTime = endTime
        }
        backDateText?.text = returnTime

        // Quotes the fee for the default time at once, before the user opens the dialog.
        requestCalc()
    }

    private fun readOrderResult() {
        val intent = intent
        // Throws if the intent has no extras or no ORDER_RESULT entry, since both the !! and the
        // cast to a non-null type reject null.
        val result = intent.extras!!.getSerializable("ORDER_RESULT") as OrderDetailResult
        orderId = result.orderid
        startTime = result.start_time
        endTime = result.end_time
    }

    private fun requestCalc() {
        // Shows the loading state before the presenter starts; the presenter's callbacks later
        // call onFinish.
        onStart2()
        presenter.calcAdvanceFee(buildCalcRequest())
    }

    override fun showCalcResult(result: CalcResult?) {
        // The result is non-null-asserted, so a null result throws here.
        handleCalcResult(result!!)
    }

    /**
     * 展示试算结果
     */
    private fun handleCalcResult(result: CalcResult) {
        // Two levels of failure: an errCode other than -1 goes to showErrorToast with that code;
        // with -1, a code other than "0" toasts the server's msg; only -1 with "0" reaches
        // showPenalty.
        if (result.errCode == -1) {
            if (result.code == "0") {
                showPenalty(result)
            } else {
                ToastUtil2.showToast(this, result.msg)
            }
        } else {
            ToastUtil2.showErrorToast(this, result.errCode)
        }
    }


    private fun showPenalty(result: CalcResult) {
        if (feeText != null)
            feeText!!.text = "¥" + result.once_penalty_amount!!
        // once_penalty_amount must be present, since a null value throws; the parsed float is what
        // sure() reports as refund_fee.
        penaltyAmount = result.once_penalty_amount!!.toFloat()
        // With a prompt, TextUtil.appendColoredNames builds styled text into tip and the tip area
        // is shown; without one the area is hidden, so a tip from an earlier quote does not
        // linger.
        if (result.modify_prompt != null) {
            val tip = SpannableStringBuilder("")
            TextUtil.appendColoredNames(tip, result.modify_prompt)
            infoLayout?.visibility = View.VISIBLE
            infoText?.text = tip
        } else {
            infoLayout?.visibility = View.GONE
        }
    }

    // 确定
    fun sure(v: View) {
        // Takes a View so a layout can bind it as a click handler; with no network it stops with
        // error code 1001 before any tracking or request.
        run {
            if (!NetworkWebUtils.isNetworkConnected(context)) {
                ToastUtil2.showErrorToast(context, 1001)
                return
            }
        }

        // Blocks only when a time was picked and equals endTime; if nothing was picked,
        // selectedTime is null and the displayed default goes through.
        if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(selectedTime) && endTime == selectedTime) {
            ToastUtil2.showToast(this, "还车时间未修改")
            return
        }
        // Any exception while building or sending the tracking event is only logged and never
        // stops the modify request below.
        try {
            var `object` = JSONObject()
            `object`.put("order_id", orderId)
            `object`.put("return_in_advance_time", DateUtil.parseDate(backDateText?.text.toString()))
            `object`.put("refund_fee", penaltyAmount)
            AnalyticsUtil.trackSensorsEvent(Constants.EVENT_RETURN_CAR_IN_ADVANCE, `object`)
        } catch (e: Exception) {
            LogUtil.logDebug("e -------------------->" + e)
        }

        // The request is sent only when RequestHelper.allowClick() returns true.
        if (RequestHelper.allowClick()) {
            onStart2()
            presenter.modifyOrder(buildModifyRequest())
        }
    }

    /**
     * Called by the presenter after its own onFinish; on code "0" the result is set for the
     * activity that started this one and the content is swapped for the success layout, otherwise
     * the server's msg is toasted.
     */
    override fun showModifyResult(result: OrderModifyResult?) {
        onFinish()
        if (result == null) {
            return
        }
        if (TextUtils.equals(result.code, "0")) {
            setResult(28679)
            successLayout?.visibility = View.VISIBLE
            (findViewById(R.id.succ_msg) as TextView).text = "您的订单已修改成功,祝您旅途愉快~"
            contentLayout?.visibility = View.GONE
        } else {
            ToastUtil2.showToast(this, result.msg)
        }
    }

    /**
     * 请求提前还车申请
     */
    private fun buildModifyRequest(): OrderModifyRequest {
        val request = OrderModifyRequest()
        request.orderid = orderId
        request.type = "ADVANCE"
        val time = request.Time()
        // The end time sent is whatever backDateText shows, so it is the default or the last
        // non-empty pick.
        time.end = backDateText?.text.toString()
        request.time = time
        // The city comes from the user's selected city through UserLocationUtil, not from the
        // order.
        val locationUtil = UserLocationUtil(this)
        request.city = locationUtil.getSelectedCityName()
        return request
    }

    fun close(v: View) {
        finish()
    }

    fun cancel(v: View) {
        finish()
    }

    /**
     * 提前还车试算参数
     */
    private fun buildCalcRequest(): CalcRequest {
        // end_time comes from the displayed text, matching what buildModifyRequest later sends.
        val calcRequest = CalcRequest()
        // 还车日期(文本框的实际还车日期)
        calcRequest.end_time = backDateText?.text.toString()
        // 订单ID
        if (orderId != null) {
            // orderid keeps CalcRequest's own default when orderId is null.
            calcRequest.orderid = orderId!!
        }
        calcRequest.type = "ADVANCE"
        // The type is the same "ADVANCE" as in the modify request.
        calcRequest.channel = ChannelUtils.getAppCode()
        return calcRequest
    }

    /**
     * The activity serves as both the Context and the View2 the presenter reports to.
     */
    protected fun buildPresenter(): AdvanceBackPresenter {
        return AdvanceBackPresenter(this, this)
    }
}
