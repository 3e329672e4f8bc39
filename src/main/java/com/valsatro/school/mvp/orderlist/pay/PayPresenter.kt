/*
 * Drives one payment, from the PayInfoBean in the launch intent to a published result code.
 * initPayInfo copies the bean's fields into presenter state and, based on pay_method, starts
 * UnionPay, WeChat, Alipay or a bank-card web page. Outcomes return through the Alipay handler,
 * onWeChatResult or onResult. A success, or an outcome the page cannot judge, leads to
 * queryPayResult, which asks the server using the stored tradeNo and payMethod. publishResult
 * writes the code into the bean, posts it on PAY_RESULT and closes the view, so initPayInfo must
 * run first for any result to be published.
 */
package com.valsatro.school.mvp.orderlist.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.mvp.web.GeneralWebActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.PayQueryRequest
import com.ixvevik.sineo.library.bean.PayQueryResult
import com.ixvevik.sineo.library.bean.PayResult
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AliPayUtil
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.EnvConfig
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.unionpay.UPPayAssistEx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PayPresenter(context: Context, contractView: PayContract.PayView) : BasePresenter<PayContract.PayView>(context, contractView), PayContract.PayPresenterContract {
    /**
     * Holds the bean that publishResult later posts; while it is null, no result is ever
     * published.
     */
    private var payInfo: PayInfoBean? = null
    /**
     * Used to start UnionPay, WeChat and Alipay by trade number, and sent again as out_trade_no in
     * the result query.
     */
    private var tradeNo: String? = null
    private var payUrl: String? = null
    private var payMethod: Int? = null
    private var amount: Float? = null
    private var aliParams: String? = null
    private var aliDisable: String? = null
    private var aliEnable: String? = null
    /**
     * Carries the Alipay result from the worker thread back to the thread whose Looper this
     * Handler took at construction. The no-argument constructor requires the presenter to be built
     * on a thread that has a Looper.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                KEY_ALI_PAY -> {
                    val resultInfo = msg.obj as Map<String, String>
                    val payResult = PayResult(resultInfo).resultStatus
                    // Only the exact string "9000" leads to a server query; any other status,
                    // including null, publishes PAY_FAILED at once.
                    if (payResult == "9000") {
                        scheduleQuery()//获取支付宝支结果
                    } else {
                        publishResult(PAY_FAILED) //支付结果失败
                    }
                }
            }
        }
    }

    fun initPayInfo(intent: Intent) {
        // A missing extra gives null, so every field stays null, the when below matches nothing
        // and no payment starts.
        payInfo = intent.getSerializableExtra("PAY_INFO") as PayInfoBean?
        payInfo?.let {
            tradeNo = it.pay_tn
            payUrl = it.pay_url
            payMethod = it.pay_method
            amount = it.pay_amount
            aliParams = it.pay_ali_params
            aliDisable = it.pay_ali_disable
            aliEnable = it.pay_ali_enable
        }
        // Each listed code starts one route, and a null or unlisted code starts nothing. Missing
        // strings fall back to empty and the amount to 0f. Example: pay_method 14 with pay_tn "T1"
        // and pay_amount 12.5 builds the Alipay order string from ("T1", 12.5f).
        when (payMethod) {
            0 -> payByUnionPay(tradeNo ?: "")                 //*************银联支付************/
            6 -> payByWeChat(tradeNo ?: "")                    //***********微信支付************/
            7 -> payByAliPayParams(aliParams ?: "")      //*************支付宝支付************/
            17 -> payByAliPayEnabled(aliParams ?: "")     //*************支付宝支付************/
            14 -> payByAliPayTradeNo(tradeNo ?: "", amount ?: 0f) //*************支付宝支付************/
            12 -> payByBankCard(payUrl ?: "")                 //*************银行卡支付************/
        }
    }

    //*************银行卡支付************/
    private fun payByBankCard(payUrl: String) {
        // Opens the bank-card payment page in the in-app web activity, passing payUrl and two
        // flags.
        GeneralWebActivity.start(context, "\u94f6\u884c\u5361\u652f\u4ed8",
                payUrl, true, false)
    }

    //*************银联支付************/
    private fun payByUnionPay(tradeNo: String) {
        try {
            // Any exception from the UnionPay SDK is only logged, and no result is published on
            // that path.
            UPPayAssistEx.startPay(context, null, null, tradeNo, EnvConfig.getEnvCode())
        } catch (e: Exception) {
            LogUtil.logDebug("********** PayPresenter onUnionPay Crash **********")
        }
    }

    //*************微信支付************/
    private fun payByWeChat(tradeNo: String) {
        AppInstallChecker(context).pay(tradeNo)
    }

    //*************支付宝支付************/
    private fun payByAliPayParams(aliParams: String) {
        startAliPay(aliParams)
    }

    //*************支付宝支付************/
    private fun payByAliPayEnabled(aliParams: String) {
        startAliPay(aliParams)
    }

    //*************支付宝支付************/
    private fun payByAliPayTradeNo(tradeNo: String, amount: Float) {
        val orderInfo = AliPayUtil.aliPayInfo(tradeNo, amount)
        startAliPay(orderInfo)
    }

    //*************支付宝支付************/
    private  fun  startAliPay(orderInfo: String) {
        // An empty order string, such as the fallback for a missing pay_ali_params, returns before
        // any thread starts, so nothing is published.
        if (TextUtils.isEmpty(orderInfo)) return
        LogUtil.logDebug("********** ALiPayTask OrderInfo --->>>$orderInfo")
        // 需要异步调取支付接口
        val payRunnable = Runnable {
            // The context is cast to Activity, so the Alipay routes need an Activity context.
            // payV2 runs on this separate thread rather than on the caller's.
            val aliPay = PayTask(context as Activity)
            val result = aliPay.payV2(orderInfo, true)
            //得到PayTask支付后的返回值
            val msg = Message()
            msg.what = KEY_ALI_PAY
            // The handler casts this result back to Map<String, String>.
            msg.obj = result
            //利用handleMessage(Message msg)方法
            //即可获得支付结果
            mHandler.sendMessage(msg)
        }
        //开启支付任务线程
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    //处理微信支付结果
    fun onWeChatResult(weChat: WeChatBean) {
        // A failed WeChat result is published at once; a successful one is checked with the server
        // first.
        if (weChat.isSuccess)
            scheduleQuery()
        else
            publishResult(PAY_FAILED)
    }

    //处理页面返回的支付结果
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code, result code and data are all ignored: any returning activity triggers
        // a delayed query.
        scheduleQuery()
    }

    private fun scheduleQuery() {
        val handler = Handler()
        // The query runs 2000 ms after this call, on the thread whose Looper the new Handler took.
        handler.postDelayed({
            queryPayResult()
        }, 2000L)
    }

    /**
     * The RESULT_YIBAO path calls this directly with no delay. A reply slower than 10000 ms ends in
     * onError and PAY_QUERY.
     */
    fun queryPayResult() {
        // The request carries the stored tradeNo and payMethod plus the user id, and is signed
        // before it is sent.
        val request = PayQueryRequest()
        request.out_trade_no = tradeNo
        request.pay_method = payMethod
        request.uid = UserPrefs(context).uid
        ApiManager.getInstance(context).apiService
                .queryPay(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<PayQueryResult>(this) {
                    override fun onSuccess(result: PayQueryResult) {
                        view.onFinish()
                        // Only "FAIL" counts as a failure; any other status, including null,
                        // publishes PAY_SUCCESS.
                        when (result.status) {
                            "FAIL" -> publishResult(PAY_FAILED)
                            else -> publishResult(PAY_SUCCESS)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                        publishResult(PAY_QUERY)
                    }

                    // API-level errors also publish PAY_QUERY rather than PAY_FAILED.
                    override fun dispatchError(e: ApiException) {
                        super.dispatchError(e)
                        view.onFinish()
                        publishResult(PAY_QUERY)

                    }
                })
    }

    /**
     * Every call posts the same PayInfoBean instance with pay_result overwritten, then closes the
     * page.
     */
    fun publishResult(res: Int) {
        // When payInfo is null, neither pay_result nor closePayPage is touched.
        payInfo?.let {
            it.pay_result = res
            LiveDataBus.getInstance().getChannel("PAY_RESULT").post(payInfo)
            view.closePayPage()
        }
    }

    companion object {
        /**
         * KEY_ALI_PAY only tags Message.what; the other three are the codes that receivers read
         * from pay_result.
         */
        const val KEY_ALI_PAY = 99
        const val PAY_SUCCESS = 0
        const val PAY_FAILED = 1
        const val PAY_QUERY = 3
    }
}
