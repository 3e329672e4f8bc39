/*
 * Drives order cancellation through two signed network calls. requestCancelFee asks the server for
 * a cancel quote for the order id read by parseIntent. It then tells the view either the refund
 * and penalty amounts or that cancelling is free. submitCancel checks that a reason was picked,
 * then sends the delete request; on result code "0" the view closes with its cancelled result.
 * Both calls run on the IO scheduler with a 10-second timeout and deliver results on the main
 * thread, and the presenter is passed to ResultObserver as its ApiExceptionCallback.
 */
package com.valsatro.school.mvp.orderlist.cancel

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.TextUtils
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.CalcRequest
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.DeleteOrderRequest
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.ChannelUtils
import com.ixvevik.sineo.library.util.MoneyFormatter
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class OrderCancelPresenter(context: Context, callback: OrderCancelContract.View) : BasePresenter<OrderCancelContract.View>(context, callback), OrderCancelContract.Presenter {

    /**
     * Null until parseIntent runs, and still null if the intent lacks the extra. Both requests
     * send it as it is.
     */
    private var orderId: String? = null

    /**
     * Fixed list shown by the activity. The chosen entry goes to the server word for word as the
     * cancel reason.
     */
    val cancelReasons = ArrayList(listOf(
        "不想租了",
        "操作失误",
        "调整车型/调整租期",
        "租车证件不全",
        "门店无法提供车辆",
        "其他"
    ))

    fun parseIntent(intent: Intent) {
        orderId = intent.getStringExtra("ORDER_ID")
    }

    fun requestCancelFee() {
        val calcRequest = CalcRequest()
        calcRequest.orderid = orderId
        calcRequest.type = "CANCEL"
        calcRequest.channel = ChannelUtils.getAppCode()

        var apiManager = ApiManager.getInstance(context)
        apiManager.apiService
                .calcOrder(
                        ApiManager.getInstance(context)
                                .signRequest(calcRequest)
                )
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CalcResult>(this) {
                    override fun onSuccess(result: CalcResult) {
                        view.onFinish()
                        // Only code "0" updates the fee views. Any other code leaves them as they
                        // were after onFinish.
                        if (TextUtils.equals(result.code, "0")) {
                            val once_penalty_amount = result.once_penalty_amount
                            // A null penalty counts as zero. For example, "50" takes the first
                            // branch: it shows the formatted refund_amount and a visible penalty
                            // row reading 50 formatted. "0" or null shows the free-cancel text
                            // with an empty cost and hides the row.
                            if ((if (once_penalty_amount != null) Integer.parseInt(once_penalty_amount) else 0) > 0) {
                                val stringBuilder = "退款金额 (预计1-3工作日退还到原付款账户)"
                                // Indices 4 to 23 cover this 23-character title from the space
                                // after its first four characters to the end. Only the bracketed
                                // note gets the grey colour and 0.7 size arguments.
                                val string = TextUtil.spanColorAndSize(stringBuilder, 4, 23, ContextCompat.getColor(context, R.color.color_bababa), 4, 23, 0.7f)
                                view.showRefund(string,MoneyFormatter().format(java.lang.String.valueOf(result.refund_amount)))
                                view.setBackCostHidden(false)
                                view.showBackCost(MoneyFormatter().format(java.lang.String.valueOf(result.once_penalty_amount)))
                            }else{
                                val string = SpannableString("当前可免费取消")
                                view.showRefund(string,"")
                                view.setBackCostHidden(true)
                            }

                        }
                    }
                })
    }

    fun submitCancel(reason: String) {
        // The activity passes an empty string when no row was tapped, so this stops before any
        // request is made.
        if (TextUtils.isEmpty(reason)) {
            view.onError2("请选择取消原因")
            return
        }

        deleteOrder(reason)
    }

    private fun deleteOrder(reason: String) {
        val request = DeleteOrderRequest()
        val userPrefs = UserPrefs(context)
        request.uid = userPrefs.uid
        request.reason = reason
        request.orderid = orderId
        // Uses the same type value as the fee quote, so both calls mark the order as a cancel.
        request.type = "CANCEL"
        var apiManager = ApiManager.getInstance(context)
        apiManager.apiService
                .deleteOrder(
                        ApiManager.getInstance(context)
                                .signRequest(request)
                )
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(this) {
                    override fun onSuccess(result: BaseResult) {
                        view.onFinish()
                        if (TextUtils.equals(result.code, "0")) {
                            // onError2 also carries this success message, which is shown before
                            // the view closes.
                            view.onError2("订单取消成功")
                            view.finishAsCancelled()
                        }
                    }
                })
    }
}
