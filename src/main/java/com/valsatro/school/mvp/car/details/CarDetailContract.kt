/*
 * Defines the two roles of the car type detail screen. The presenter loads the detail and pushes
 * each formatted field into the View through these setters. The View also receives PayCallback
 * calls, and the presenter receives ApiExceptionCallback error calls.
 */
package com.valsatro.school.mvp.car.details

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.PromotionActivityBean
import com.ixvevik.sineo.library.callback.PayCallback

interface CarDetailContract {
    interface View:PayCallback{

        fun setTitle(title:String)

        fun setCarImage(url: String)

        /**
         * In the shown presenter, emptySetting is true when the source field is null or empty, and
         * content is then an empty string.
         */
        fun setCarriage(emptySetting:Boolean, content: String)

        fun setTransmission(emptySetting:Boolean,content:String)

        fun setDisplacement(emptySetting:Boolean,content:String)

        fun setSeats(content:String)

        fun setHourPrice(price:String)

        fun setMinimumRent(price:String)

        fun setAvgPrice(price:String)

        fun showActivities(data: ArrayList<PromotionActivityBean>)

        fun setActivityEmptyState(isEmpty:Boolean)

        fun setSiteName(str:String)

        fun setSiteAddress(str:String)

        fun setBusinessHours(str:String)
    }

    interface Presenter:ApiExceptionCallback
}
