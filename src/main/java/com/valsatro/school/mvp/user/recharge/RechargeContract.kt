/*
 * Declares the view and presenter roles for the recharge screen: the view gets payment callbacks
 * plus list display, selection and user-info refresh, and the presenter only handles API
 * exceptions.
 */
package com.valsatro.school.mvp.user.recharge

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.PayMethodAvaiBean
import com.ixvevik.sineo.library.callback.PayCallback

/**
 * 充值
 */
interface RechargeContract {

    interface RechargeView : PayCallback {
        fun showPayMethods(payMethodList: ArrayList<PayMethodAvaiBean>)

        fun selectPayMethod(payMethod: Int)

        fun refreshUserInfo()
    }

    interface RechargePresenter : ApiExceptionCallback
}
