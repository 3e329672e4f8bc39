/*
 * Defines the contract between the web screen and its presenter. The view offers display
 * operations and also acts as a PayCallback. The presenter handles intent setup, share data, URL
 * routing and activity results, and receives API errors.
 */
package com.valsatro.school.mvp.web

import android.content.Intent
import android.webkit.WebView
import cn.sharesdk.framework.Platform
import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

class GeneralWebContract {

    interface View : PayCallback {
        fun setTitle(title: String)

        fun loadUrl(url: String)

        fun setNeedProgressBar(needProgressBar: Boolean)

        fun showShareButton(show: Boolean)

        fun openSharePopup()
    }

    interface PresenterContract : ApiExceptionCallback {
        fun initFromIntent(intent: Intent)

        fun buildShareParams(): Platform.ShareParams

        fun updateShareConfig(jsonData: String)

        fun handleUrlLoading(view: WebView?, url: String?): Boolean

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

}
