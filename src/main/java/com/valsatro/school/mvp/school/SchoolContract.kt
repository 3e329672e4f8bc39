/*
 * Declares the view calls SchoolPresenter uses to choose between the ad and main pages and to show
 * the environment label, plus the presenter's API-exception callback type.
 */
package com.valsatro.school.mvp.school

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.callback.PayCallback

interface SchoolContract {

    interface SchoolView : PayCallback {
        fun switchToAdPage()
        fun loadMainPage()
        fun showAd(adInfo: AdInfoBean)
        fun showVersionType(isShow: Boolean, typeText: String)
    }

    interface SchoolPresenterApi : ApiExceptionCallback
}
