/*
 * Pairs the bind-phone screen's view callbacks (code sent, button states, closing) with a
 * presenter API that also receives API errors.
 */
package com.valsatro.school.mvp.user.bind

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

interface UserBindContract {

    interface UserBindPresenterApi : ApiExceptionCallback

    interface UserBindView : PayCallback {
        fun onCodeSent(type: Int)

        fun setBindLoading(enable: Boolean)
        fun setGetCodeLoading(enable: Boolean)

        fun closePage()
    }
}
