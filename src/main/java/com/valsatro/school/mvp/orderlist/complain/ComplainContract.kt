package com.valsatro.school.mvp.orderlist.complain

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.callback.PayCallback

interface ComplainContract {
    interface Presenter : ApiExceptionCallback {
    }

    /**
     * showResult receives the server reply on success; onSubmitFailed is what the presenter calls when
     * the submit request fails.
     */
    interface View2 : PayCallback {
        fun showResult(baseResult: BaseResult?)
        fun onSubmitFailed()
    }
}
