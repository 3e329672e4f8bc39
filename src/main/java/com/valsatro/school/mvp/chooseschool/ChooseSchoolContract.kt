/*
 * Declares the view callbacks the presenter drives: city label, past and open lists, clear icon,
 * section switch, results or empty state, and closing. The presenter contract adds only the API
 * error callback.
 */
package com.valsatro.school.mvp.chooseschool

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.SchoolRollBean
import com.ixvevik.sineo.library.callback.PayCallback

interface ChooseSchoolContract {

    interface ChooseSchoolView :PayCallback{

        fun showCity(city:String)

        fun showPastSchools(past:ArrayList<SchoolRollBean>)

        fun setClearVisible(visible:Boolean)

        fun showOpenSchools(open:ArrayList<SchoolRollBean>)

        fun showResultLayout(isShow:Boolean)

        fun showSearchResults(school:ArrayList<SchoolRollBean>)

        fun showNoSearchResults()

        fun closePage()
    }

    interface  SchoolPresenterContract : ApiExceptionCallback

}
