/*
 * Sends three signed requests through one RxJava chain: order detail, order modification and price
 * calculation. Each chain signs the request with ApiManager, fails after 10000 ms, runs the call
 * on the IO scheduler and delivers results on the Android main thread. onStart2 marks the start of
 * every call, and onFinish runs on both success and error. Each ResultObserver gets this
 * presenter, and a successful response goes to a separate view method.
 */
package com.valsatro.school.mvp.orderlist.relet

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.CalcRequest
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.OrderDetailRequest
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderModifyRequest
import com.ixvevik.sineo.library.bean.OrderModifyResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import java.util.concurrent.TimeUnit

class ReletPresenter(context: Context, view: ReletContract.ReletView) : BasePresenter<ReletContract.ReletView>(context, view), ReletContract.ReletPresenter {

    /**
     * The request may be null and is passed to signRequest unchanged.
     */
    fun queryOrderDetail(request: OrderDetailRequest?) {
        ApiManager.getInstance(context)
                .apiService
                .getOrderDetail(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe {
                    // This sits below subscribeOn, so it runs on the thread that calls subscribe,
                    // not on the IO thread.
                    view.onStart2()
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OrderDetailResult>(this) {
                    // observeOn has already moved delivery to the main thread, so the view is
                    // touched there. The loading state ends before the result is shown.
                    override fun onSuccess(response: OrderDetailResult) {
                        view.onFinish()

                        view.showOrderDetailResult(response)
                    }

                    // A timeout after 10000 ms also arrives here. The base handling runs first,
                    // then onFinish, so the loading state never stays on after a failure.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }
                })
    }

    /**
     * Uses the same chain as queryOrderDetail, and the response goes to showModifyResult.
     */
    fun modifyOrder(request: OrderModifyRequest) {
        ApiManager.getInstance(context)
                .apiService
                .modifyOrder(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe {
                    view.onStart2()
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OrderModifyResult>(this) {
                    override fun onSuccess(response: OrderModifyResult) {
                        view.onFinish()

                        view.showModifyResult(response)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }
                })
    }

    /**
     * Uses the same chain again, and the priced result goes to showCalcResult.
     */
    fun calculatePrice(request: CalcRequest) {
        ApiManager.getInstance(context)
                .apiService
                .calcOrder(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe {
                    view.onStart2()
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CalcResult>(this) {
                    override fun onSuccess(response: CalcResult) {
                        view.onFinish()

                        view.showCalcResult(response)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }
                })
    }
}
