/*
 * Shows the outcome of a payment: the amount, code and message come in as intent extras, and the
 * screen first shows a loading view. After a fixed two-second delay it switches to a success panel
 * or a failure panel, depending on the code. The failure panel's buttons close the screen. The
 * success panel either opens a notice dialog or returns to SchoolActivity.
 */
package com.valsatro.school.mvp.user.recharge

import android.content.Intent
import android.os.Handler
import android.view.View
import com.valsatro.school.R
import com.valsatro.school.mvp.school.SchoolActivity
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.util.CallDialog
import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseActivity(), View.OnClickListener {

    // Payment outcome read from the "code" extra: 0 shows the success panel and 1 shows the
    // failure panel.
    private var resultCode = 0
    // Amount from the "amount" extra, displayed exactly as received with no unit conversion.
    private var amount = 0
    private var message = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initViews() {
        // Fills the fields that initParams reads, so it must run before initParams.
        amount = intent.extras.getInt("amount")
        resultCode = intent.extras.getInt("code")
        message = intent.extras.getString("message")
    }

    override fun initData() {
        setMainTitle("支付")
    }

    override fun initListeners() {
        this.negativeFail.setOnClickListener(this)
        this.positiveFail.setOnClickListener(this)
        this.negativeSucc.setOnClickListener(this)
        this.positiveSucc.setOnClickListener(this)
    }

    override fun initParams() {
        // The amount is shown right away; the result panels appear only after the delay below.
        payAmountTv.text = amount.toString()
        // The Handler posts to the looper of the thread that created it, and the block runs once,
        // 2000 ms later.
        Handler().postDelayed({
            mLoading.visibility = View.GONE
            // Each panel checks its own code, so with code 1 only mFailed becomes visible and the
            // title switches to the failure text.
            mSuccess.visibility = if (resultCode == 0) View.VISIBLE else View.GONE
            mFailed.visibility = if (resultCode == 1) View.VISIBLE else View.GONE
            setMainTitle(if (resultCode == 0) "支付成功" else "支付失败")

        }, 2000)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.positiveFail, R.id.negativeFail -> {
                finish()
            }
            R.id.negativeSucc -> {
                // Both success buttons leave the flow; this one opens a dialog and keeps the
                // screen open.
                CallDialog(this).showNoticeDialog()
            }
            R.id.positiveSucc -> {
                val intent = Intent(this, SchoolActivity::class.java)
                // With CLEAR_TOP, any activities above an existing SchoolActivity in the task are
                // finished, so the recharge screens do not stay behind it.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        }
    }


}
