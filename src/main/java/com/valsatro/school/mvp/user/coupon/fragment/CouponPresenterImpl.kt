/*
 * Makes the two coupon network calls for the fragment: redeeming a code and fetching one page of
 * coupons by status. Each call has a 10-second timeout, shows the view's loading indicator on
 * subscribe, and calls onFinish before passing the result or the fixed code 10004 to the matching
 * view callback.
 */
package com.valsatro.school.mvp.user.coupon.fragment

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.AddCouponRequest
import com.ixvevik.sineo.library.bean.AddCouponsResult
import com.ixvevik.sineo.library.bean.CouponsRequest
import com.ixvevik.sineo.library.bean.CouponsResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Builds each request with the stored uid and signs it with signRequest. Results are
 * delivered to the view on the main thread.
 */
class CouponPresenterImpl(context: Context, view: CouponContract.CouponView) : BasePresenter<CouponContract.CouponView>(context, view), CouponContract.CouponPresenter {

    /**
     * The code is sent as given. CouponFragment.submitCouponCode checks its format before calling
     * this.
     */
    fun addCoupon(couponCode: String) {
        val request = AddCouponRequest()
        request.setUid(UserPrefs(context).uid)
        request.setCouponcode(couponCode)
        ApiManager.getInstance(context)
            .getApiService()
            .activateCoupon(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // This sits after subscribeOn, so onStart2 runs on the thread that subscribes,
                // not on the io scheduler.
                view.onStart2()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<AddCouponsResult>(this) {
                override fun onSuccess(data: AddCouponsResult) {
                    view.onFinish()
                    view.showAddCouponResult(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.onFinish()
                    // Every kind of failure, including a timeout, reaches the view as the same
                    // code 10004.
                    view.showAddCouponError(10004)
                }
            })
    }

    /**
     * type is sent as the status filter, using the fragment's STATUS_* values, and page counts
     * from 1. The request is limited to the AMOUNT and EXPERIENCE coupon types.
     */
    fun loadCoupons(type: Int, page: Int, size: Int) {
        val request = CouponsRequest()
        request.setUid(UserPrefs(context).uid)
        request.setPage(page)
        request.setPage_size(size)
        request.setStatus(type)
        request.setTypes(arrayListOf("AMOUNT", "EXPERIENCE"))
        ApiManager.getInstance(context)
            .getApiService()
            .getCoupons(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                view.onStart2()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<CouponsResult>(this) {
                // The view reads data.code itself and advances its page counter only when the code
                // is "0".
                override fun onSuccess(data: CouponsResult) {
                    view.onFinish()
                    view.showCoupons(data)
                }

                // The loading indicator is hidden on both paths, so onStart2 and onFinish
                // stay paired.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.onFinish()
                    view.showCouponsError(10004)
                }
            })
    }

}
