/*
 * Shows the payment status page and lets the user ask the server for the real result of a payment.
 * readPayInfo takes the PayInfoBean sent under "PAY_RESULT" and keeps its order, method and trade
 * number in fields. The re-query button passes the method and trade number to the presenter, which
 * answers through showPayResult. On a confirmed success the same bean, marked paid, goes to
 * PaySuccessActivity and this page closes. Back opens the order detail for the stored order id.
 */
package com.valsatro.school.mvp.orderlist.pay.result

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.valsatro.school.R
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.PayQueryResult
import com.ixvevik.sineo.library.listeners.NoShakeClickListener
import com.ixvevik.sineo.library.util.CallDialog
import kotlinx.android.synthetic.main.activity_pay_status.*

/**
 *   ClassName : PayStatusActivity
 *   Description :  支付状态Activity, 调查询接口，可查到真实的支付状态，支付成功时跳转支付成功页
 */
class PayStatusActivity : MvpBaseActivity<PayStatusPresenter>(), PayStatusContract.View2 {
    private var payResult: Int? = null
    private var payType: Int? = null
    private var payInfo: PayInfoBean? = null

    private var orderInfo: OrderDetailResult? = null

    // 支付类型
    private var payMethod = -1
    // Both defaults keep the query arguments non-null when the intent has no bean.
    private var payTn = ""

    override fun getLayoutId(): Int {
        // The fields are filled as a side effect of asking for the layout id, so any change here
        // must still call readPayInfo before the re-query button can be used.
        readPayInfo()
        return R.layout.activity_pay_status
    }

    private fun readPayInfo() {
        val payInfoBean = intent
                .getSerializableExtra("PAY_RESULT") as PayInfoBean?
        payInfo = payInfoBean
        orderInfo = payInfoBean?.order_info
        payResult = payInfoBean?.pay_result
        payType = payInfoBean?.pay_type
        payTn = payInfoBean?.pay_tn ?: ""
        // With no bean the query goes out with method -1 and an empty trade number.
        payMethod = payInfoBean?.pay_method ?: -1
    }

    override fun createPresenter(): PayStatusPresenter {
        return buildPresenter()
    }

    protected fun buildPresenter(): PayStatusPresenter {
        return PayStatusPresenter(this, this)
    }

    override fun initViews() {

    }

    override fun initParams() {

    }

    override fun initListeners() {
        service_btn?.setOnClickListener { CallDialog(this@PayStatusActivity).showServiceCallDialog(this@PayStatusActivity) }
        // Each accepted click sends a fresh query, and the answer arrives in showPayResult.
        requery_btn?.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(view: View) {
                (presenter as PayStatusPresenter?)?.queryPayResult(payMethod, payTn)
            }
        })
    }

    override fun initData() {
        setMainTitle("支付状态")
    }

    // 实现查询回调结果
    override fun showPayResult(result: PayQueryResult?) {
        // Only code "0" with status "SUCCESS" leaves the page. Code "0" with any other status does
        // nothing. A non-"0" code shows msg only when msg is non-empty.
        if (TextUtils.equals(result?.code, "0")) {
            if (TextUtils.equals(result?.status, "SUCCESS")) {
                val intent = Intent(this@PayStatusActivity, PaySuccessActivity::class.java)
                // The success page reads the pay info, now marked paid, under PAY_RESULT.
                payInfo?.pay_result = 0
                intent.putExtra("PAY_RESULT", payInfo)
                // Because finish() follows at once, going back from the success page does not
                // return here.
                startActivityForResult(intent, 998)
                finish()
            }
        } else if (!TextUtils.isEmpty(result?.msg)) {
            this@PayStatusActivity.onError2(result?.msg ?: "")
        }
    }

    // openOrderDetail has already called finish() before the default back handling runs.
    override fun onBackPressed() {
        openOrderDetail()
        super.onBackPressed()
    }

    private fun openOrderDetail() {
        val stopsharing = Intent(this,
                OrderDetailActivity::class.java)
        stopsharing.putExtra("ORDER_ID", orderInfo?.orderid)
        // CLEAR_TOP with SINGLE_TOP reuses an OrderDetailActivity already in the task and drops
        // the screens above it, rather than stacking a new copy. With no order info, ORDER_ID is
        // sent as null.
        stopsharing.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        stopsharing.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(stopsharing)
        finish()
    }
}
