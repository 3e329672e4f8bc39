/*
 * Shows the success page for a payment or booking. The title, text and buttons depend on pay_type
 * from the PayInfoBean under "PAY_RESULT". initParams reads the bean and applies the layout for
 * that type, and the saved order info then feeds the navigation. The negative button and back both
 * open the order detail. The positive button opens the evaluation page, or the order detail for
 * type 12. Every navigation finishes this page.
 */
package com.valsatro.school.mvp.orderlist.pay.result

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import com.valsatro.school.R
import com.valsatro.school.mvp.orderlist.evaluate.EvaluateActivity
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.util.AnalyticsUtil
import com.ixvevik.sineo.library.util.Constants
import kotlinx.android.synthetic.main.activity_pay_success.*

/**
 *   ClassName : PaySuccessActivity
 *   Description :  支付成功Activity
 */
class PaySuccessActivity : BaseActivity(), View.OnClickListener {
    private var orderInfo: OrderDetailResult? = null
    private var payResult: Int? = null
    private var payType: Int? = null

    override fun onBackPressed() {
        openOrderDetail()
        super.onBackPressed()
    }

    override fun getLayoutId()
            : Int {
        return R.layout.activity_pay_success
    }

    override fun initViews() {

    }

    override fun initData() {
        mainTitle.text = "支付成功"
    }

    override fun initListeners() {
        negativeSucc.setOnClickListener(this)
        positiveSucc.setOnClickListener(this)
    }

    override fun initParams() {
        val payInfoBean = intent
                .getSerializableExtra("PAY_RESULT") as PayInfoBean?
        orderInfo = payInfoBean?.order_info
        payResult = payInfoBean?.pay_result
        payType = payInfoBean?.pay_type
        // A missing pay_type becomes 0, which hits the empty else branch and leaves the layout as
        // inflated.
        showResultByType(payType ?: 0)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.negativeSucc ->
                returnToOrder()
            R.id.positiveSucc ->
                if ((payType ?: 0) != 12) {
                    toEvaluate()
                } else {
                    openOrderDetail()
                }
        }
    }

    private fun returnToOrder() {
        openOrderDetail()
    }

    @SuppressLint("SetTextI18n")
    private fun showResultByType(payType: Int) {
        // Types 1 and 2 get identical settings. Any type not listed changes nothing.
        when (payType) {
            // Payment-only result: clears the description, greys its colour and hides the positive
            // button, leaving only the return-to-order path.
            1 -> {
                setMainTitle("支付成功")
                tvTitle.text = "支付成功"
                bookSuccPromptLayout.visibility = View.GONE
                tvDescription.text = ""
                tvDescription.setTextColor(ContextCompat.getColor(this, R.color.color_3))
                positiveSucc.visibility = View.GONE
            }
            2 -> {
                setMainTitle("支付成功")
                tvTitle.text = "支付成功"
                bookSuccPromptLayout.visibility = View.GONE
                tvDescription.text = ""
                tvDescription.setTextColor(ContextCompat.getColor(this, R.color.color_3))
                positiveSucc.visibility = View.GONE
            }
            // Booking result: logs the order-success analytics event, hides the whole button row
            // and shows the booking prompt instead.
            3 -> {
                AnalyticsUtil.onEvent(this,Constants.ORDER_SUCCESS,"")
                setMainTitle("预订成功")
                tvTitle.text = "预订成功"
                tvDescription.text = ""
                succBtnLayout.visibility = View.GONE
                bookSuccPromptLayout.visibility = View.VISIBLE
            }
            4 -> {
                setMainTitle("支付成功")
                tvTitle.text = "支付成功"
                tvDescription.visibility = View.GONE
                bookSuccPromptLayout.visibility = View.GONE
            }
            // Only one button is left, relabelled to view the order. Clearing its left margin
            // stops the lone button from sitting offset.
            12 -> {
                setMainTitle("支付成功")
                tvTitle.text = "支付成功"
                negativeSucc.visibility = View.GONE
                positiveSucc.text = "查看订单"
                // The cast assumes the button's parent is a LinearLayout and throws a
                // ClassCastException otherwise. Assigning the params back at 281 makes the new
                // margin take effect.
                val params = positiveSucc.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = 0
                positiveSucc.layoutParams = params
                bookSuccPromptLayout.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    // Sends the order id, car id and owner id (under CMMT_SINGLE_ID). Each is null when the bean
    // had no order info.
    private fun toEvaluate() {
        val intent = Intent(this@PaySuccessActivity,
                EvaluateActivity::class.java)
        intent.putExtra("ORDER_ID", orderInfo?.orderid)
        intent.putExtra("CAR_ID", orderInfo?.carid)
        intent.putExtra("CMMT_SINGLE_ID", orderInfo?.ownerid)
        startActivity(intent)
        finish()
    }

    private fun openOrderDetail() {
        val stopsharing = Intent(this,
                OrderDetailActivity::class.java)
        stopsharing.putExtra("ORDER_ID", orderInfo?.orderid)
        // Same flags as on the status page: an order detail already in the task is reused and the
        // screens above it are cleared.
        stopsharing.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        stopsharing.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(stopsharing)
        finish()
    }
}
