/*
 * Hosts a payment flow and holds no payment logic itself. start() puts a PayInfoBean into the
 * intent, and initViews hands that intent to PayPresenter, which launches the chosen payment.
 * Results come back three ways: activity results, the WX_PAY_RESULT bus channel and the
 * RESULT_YIBAO bus channel, and each is forwarded to the presenter. The presenter ends the flow
 * through closePayPage, which finishes the activity.
 */
package com.valsatro.school.mvp.orderlist.pay

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.WeChatBean

class PayLoadActivity : MvpBaseActivity<PayPresenter>(), PayContract.PayView {
    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_load
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun createPresenter(): PayPresenter {
        return buildPresenter()
    }

    protected fun buildPresenter() = PayPresenter(this, this)

    override fun initViews() {
        (presenter as PayPresenter).initPayInfo(intent)
    }

    override fun initParams() {
        // Both observers are bound to this activity's lifecycle. A WX_PAY_RESULT event must be a
        // WeChatBean and a RESULT_YIBAO event a Boolean, or the casts throw. Only a true value
        // triggers a query, and that query runs immediately.
        LiveDataBus.getInstance().getChannel("WX_PAY_RESULT").observe(this, Observer<Any> { t -> (presenter as PayPresenter).onWeChatResult(t as WeChatBean) })
        LiveDataBus.getInstance().getChannel("RESULT_YIBAO").observe(this, Observer<Any> { t -> if (t as Boolean) (presenter as PayPresenter).queryPayResult() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (presenter as PayPresenter).onResult(requestCode, resultCode, data)
    }

    override fun closePayPage() {
        finish()
    }

    companion object {
        fun start(context: Context, payInfo: PayInfoBean) {
            val intent = Intent(context, PayLoadActivity::class.java)
            // This key must match the one PayPresenter.initPayInfo reads.
            intent.putExtra("PAY_INFO", payInfo)
            context.startActivity(intent)
        }
    }
}
