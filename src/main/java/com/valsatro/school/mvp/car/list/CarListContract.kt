/*
 * Declares the two roles of the car list screen. The presenter only has to accept API error
 * callbacks. The view is a passive target that the presenter fills with titles, pick-up and return
 * dates, the school name, sites and car type details.
 */
package com.valsatro.school.mvp.car.list

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.CarTypeDetailResult
import com.ixvevik.sineo.library.bean.SiteBean
import com.ixvevik.sineo.library.callback.PayCallback
import java.util.ArrayList

interface CarListContract {
    interface Presenter : ApiExceptionCallback
    interface View2 : PayCallback {

        fun showDefaultTitle()

        fun showMessage(msg: String)

        fun showSelection(date: String, schoolName: String)

        fun showFromDate(date: String)

        fun showToDate(date: String)

        fun showSites(sites: ArrayList<SiteBean>)

        fun showCarTypeDetail(result: CarTypeDetailResult)

        fun showOrderDetail(result: CarTypeDetailResult)

        fun showSchoolName(schoolName: String)

        fun showErrorMessage(msg: String)
    }
}
