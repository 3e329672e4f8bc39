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
import com.ixvevik.sineo.library.network.RetrofitHelper
import java.util.concurrent.TimeUnit

class ReletPresenter(context: Context, view: ReletContract.ReletView) : BasePresenter<ReletContract.ReletView>(context, view), ReletContract.ReletPresenter {

    /**
     * All three requests share one shape: the view's onStart2 is matched by onFinish on both the
     * success and the error path, so the loading state it begins is ended either way.
     */
    override fun queryOrderDetail(request: OrderDetailRequest?) {
        RetrofitHelper.getInstance(context)
                .apiService
                .orderDetail(RetrofitHelper.getInstance(context).toMap(request))
                .b(1000L, TimeUnit.MILLISECONDS)
                .b(io.reactivex.g.a_2.b())
                .a {
                    view.onStart2()
                }
                .a(io.reactivex.android.b.a_2.a())
                .a(object : ResultObserver<OrderDetailResult>(this) {
                    override fun onSuccess(response: OrderDetailResult) {
                        // onFinish runs before the result is handed over, so the view leaves its
                        // loading state before rendering the response.
                        view.onFinish()

                        view.showOrderDetailResult(response)
                    }

                    override fun onError(e: Throwable) {
                        // super.onError runs first so ResultObserver's own error handling happens
                        // before the view is finished.
                        super.onError(e)
                        view.onFinish()
                    }
                })
    }

    /**
     * Same start and finish pairing as queryOrderDetail; only the request type and the view
     * callback differ.
     */
    override fun modifyOrder(request: OrderModifyRequest) {
        RetrofitHelper.getInstance(context)
                .apiService
                .orderModify(RetrofitHelper.getInstance(context).toMap(request))
                .b(1000L, TimeUnit.MILLISECONDS)
                .b(io.reactivex.g.a_2.b())
                .a {
                    view.onStart2()
                }
                .a(io.reactivex.android.b.a_2.a())
                .a(object : ResultObserver<OrderModifyResult>(this) {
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
     * Same start and finish pairing as queryOrderDetail; the result goes to showCalcResult.
     */
    override fun calculatePrice(request: CalcRequest) {
        RetrofitHelper.getInstance(context)
                .apiService
                .calcPrice(RetrofitHelper.getInstance(context).toMap(request))
                .b(1000L, TimeUnit.MILLISECONDS)
                .b(io.reactivex.g.a_2.b())
                .a {
                    view.onStart2()
                }
                .a(io.reactivex.android.b.a_2.a())
                .a(object : ResultObserver<CalcResult>(this) {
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
