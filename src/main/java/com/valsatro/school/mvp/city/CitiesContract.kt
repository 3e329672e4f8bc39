/*
 * Pairs a presenter with a view that shows open cities, recent cities with a visibility flag, the
 * current city name and a tip.
 */
package com.valsatro.school.mvp.city

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.CityBean
import com.ixvevik.sineo.library.callback.PayCallback

interface CitiesContract {

    interface CitiesPresenter : ApiExceptionCallback

    interface CitiesView : PayCallback {

        fun showOpenCities(openCities: ArrayList<CityBean> )

        fun showPastCities(pastCities: ArrayList<CityBean> , visible: Boolean )

        fun showCity(city: String)

        fun showTip(tip: String)
    }
}
