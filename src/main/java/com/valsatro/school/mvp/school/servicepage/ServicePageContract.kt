/*
 * Pairs the service-page view, which shows category and content lists and also takes PayCallback
 * calls, with the presenter operations it triggers: loading titles, loading contents by category
 * id, and opening four other destinations.
 */
package com.valsatro.school.mvp.school.servicepage

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.CategoryBean
import com.ixvevik.sineo.library.bean.ServiceContentBean
import com.ixvevik.sineo.library.callback.PayCallback

class ServicePageContract {
    interface ServicePageView : PayCallback {
        fun showCategories(categories: ArrayList<CategoryBean>)
        fun showContents(contents: ArrayList<ServiceContentBean>)
    }

    interface ServicePagePresenter : ApiExceptionCallback {
        fun loadServiceTitles()
        fun loadServiceContents(id: Int)
        fun openFeedback()
        fun openHelpCenter()
        fun openGuide()
        fun openCategoryPicker()
    }
}
