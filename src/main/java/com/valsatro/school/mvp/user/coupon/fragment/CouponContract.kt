/*
 * Defines what the coupon screen and its presenter exchange: the view gets coupon pages,
 * redemption results and numeric error codes. The presenter interface adds no members of its own.
 */
package com.valsatro.school.mvp.user.coupon.fragment

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.AddCouponsResult
import com.ixvevik.sineo.library.bean.CouponsResult
import com.ixvevik.sineo.library.callback.PayCallback

interface CouponContract {
    interface CouponPresenter : ApiExceptionCallback {
    }

    interface CouponView : PayCallback {
        fun showCouponsError(errorCode: Int)
        fun showCoupons(result: CouponsResult?)
        fun showAddCouponResult(result: AddCouponsResult?)
        fun showAddCouponError(errorCode: Int)
    }

}
