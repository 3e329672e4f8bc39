/*
 * Sends the complaint request for ComplainActivity and routes the reply back to its view. The
 * request is signed through ApiManager, runs on the io scheduler and gives up after 10 seconds.
 * Results are delivered on the Android main thread, so the view callbacks can touch widgets.
 */
package com.valsatro.school.mvp.orderlist.complain

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.UserFeedbackRequest
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ComplainPresenter(context: Context, v: ComplainContract.View2) : BasePresenter<ComplainContract.View2>(context, v), ComplainContract.Presenter {
    /**
     * Posts the request as a parameter map. onStart2 runs when the subscription starts. Both
     * outcomes call onFinish first, then either showResult or onSubmitFailed.
     */
    fun submitFeedback(request: UserFeedbackRequest) {
        // signRequest is applied to the request before addWorksheet posts it. If no reply arrives
        // within 10000 ms, the timeout sends the error path.
        ApiManager.getInstance(context).getApiService().addWorksheet(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(disposable: Disposable) {
                        onSubscribe(disposable)
                    }

                    fun onSubscribe(disposable: Disposable) {
                        // This sits below subscribeOn, so it runs on the thread that calls
                        // submitFeedback, not on the io scheduler.
                        view.onStart2()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(this) {
                    override fun onSuccess(baseResult: BaseResult) {
                        view.onFinish()
                        view.showResult(baseResult)
                    }

                    override fun onError(e: Throwable) {
                        // ResultObserver's own error handling runs first, before the view leaves
                        // the loading state and is told the request failed.
                        super.onError(e)
                        view.onFinish()
                        view.onSubmitFailed()
                    }
                })
    }
}
