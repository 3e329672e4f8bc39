package com.valsatro.school.mvp.web

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

/**
 * Groups the view and presenter sides of this page's MVP pair.
 */
class GeneralWebContract {

    /**
     * Extends PayCallback, so payment results reach this view.
     */
    interface View : PayCallback {
        fun setTitle(title: String)

        fun loadUrl(url: String)

        fun setNeedProgressBar(needProgressBar: Boolean)

        fun showShareButton(show: Boolean)

        fun finishPage()
    }

    interface PresenterContract : ApiExceptionCallback

}
