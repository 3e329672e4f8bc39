/*
 * Sets the contract between the ad presenter and its view, which shows a picture URL and switches
 * to the main page.
 */
package com.valsatro.school.mvp.school.adpage

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

interface AdPageContract {
    interface Presenter : ApiExceptionCallback{

    }

    interface View2: PayCallback {
        fun showPic(pic:String)
        fun showMainPage()
    }
}
