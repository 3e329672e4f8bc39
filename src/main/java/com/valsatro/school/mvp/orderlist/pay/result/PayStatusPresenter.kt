/*
 * Builds a pay query from the saved user id, payment method and trade number, signs it and sends
 * it through the API service. The call runs on the IO scheduler with a 10-second limit, and its
 * result comes back on the main thread. The view gets onStart2 when the call starts, then
 * showPayResult and onFinish on success. Failures go to ResultObserver, which receives this
 * presenter.
 */
package com.valsatro.school.mvp.orderlist.pay.result

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.PayQueryRequest
import com.ixvevik.sineo.library.bean.PayQueryResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 *   ClassName : PayStatusPresenter
 */
class PayStatusPresenter(context: Context, view: PayStatusContract.View2) : BasePresenter<PayStatusContract.View2>(context, view), PayStatusContract.Presenter {

    fun queryPayResult(payMethod: Int, payTn: String) {
        var payQueryRequest = PayQueryRequest().apply {
            uid = UserPrefs(context).uid
            pay_method = payMethod
            out_trade_no = payTn
        }
        ApiManager.getInstance(context).apiService.queryPay(
                ApiManager.getInstance(context).signRequest(payQueryRequest))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view?.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<PayQueryResult>(this) {
                    override fun onSuccess(result: PayQueryResult) {
                        view?.showPayResult(result)
                        view?.onFinish()
                    }
                })
    }

}
