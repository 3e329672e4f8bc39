/*
 * Defines the view and presenter interfaces for the school home screen. SchoolHomePresenter drives
 * the view methods with the city, the school, the booking range and day count, the banners and
 * themes, and the free-deposit card.
 */
package com.valsatro.school.mvp.school.homepage

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.BannerBean
import com.ixvevik.sineo.library.bean.HomeThemeBean
import com.ixvevik.sineo.library.callback.PayCallback

class HomeContract {
    interface HomeContractView : PayCallback {
        /**
         * Banners may be null because they are passed straight from the config result, while
         * themes are sent only when the result has them.
         */
        fun showBanners(banners: ArrayList<BannerBean>?)
        fun showHomeThemes(themes: ArrayList<HomeThemeBean>)
        fun showCityName(name: String)
        fun showSchoolName(name: String)
        fun showDateRange(start: String, end: String)
        fun showDays(text: String)
        fun setFreeDepositVisible(visible: Boolean)
        fun showFreeDeposit(imageUrl: String, title: String, desc: String)
        fun setSchoolSelected(selected: Boolean)
    }

    interface HomeContractPresenter : ApiExceptionCallback
}
