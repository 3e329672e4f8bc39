/*
 * Makes the two network calls of the early-return screen and reports back to its view:
 * calcAdvanceFee quotes the fee and modifyOrder submits the change. Both sign the request through
 * ApiManager, fail after 10 seconds, run on the io scheduler and deliver results on the main
 * thread. Each calls onStart2 when subscribed and onFinish when done, whether it succeeds or
 * fails.
 */
package com.valsatro.school.mvp.orderlist.advanceback

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.CalcRequest
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.OrderModifyRequest
import com.ixvevik.sineo.library.bean.OrderModifyResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Implements ApiExceptionCallback through the contract and passes itself to each ResultObserver.
 */
class AdvanceBackPresenter(context: Context, view: AdvanceBackContract.View2) : BasePresenter<AdvanceBackContract.View2>(context, view), AdvanceBackContract.Presenter {
    /**
     * 请求提前还车申请
     */
    fun modifyOrder(request: OrderModifyRequest) {
        // The timeout turns a response slower than 10000 ms into an error, which then takes the
        // onError path below.
        ApiManager.getInstance(context).apiService.modifyOrder(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OrderModifyResult>(this) {
                    override fun onSuccess(result: OrderModifyResult) {
                        view.onFinish()
                        view.showModifyResult(result)
                    }

                    // super.onError runs first so ResultObserver does its own handling, then the
                    // loading state is cleared; on failure the view gets no showModifyResult call.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }
                })
    }

    /**
     * 试算提前还车费用
     */
    fun calcAdvanceFee(request: CalcRequest) {
        ApiManager.getInstance(context).apiService.calcOrder(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CalcResult>(this) {
                    override fun onSuccess(result: CalcResult) {
                        view.onFinish()
                        view.showCalcResult(result)
                    }

                    // On failure the view gets no showCalcResult, so the fee text keeps its
                    // previous value.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }
                })

    }
}
