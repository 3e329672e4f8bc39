/*
 * Declares the presenter and view roles for the main page: the view shows an update prompt and
 * download progress, and takes payment callbacks.
 */
package com.valsatro.school.mvp.school.mainpage

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.AndroidBean
import com.ixvevik.sineo.library.callback.PayCallback

interface MainPageContract {

    interface MainPagePresenter : ApiExceptionCallback {

    }

    interface MainPageView : PayCallback {

        fun showUpdateDialog(androidBean: AndroidBean)


        fun showDownloadProgress(progress: Int, show: Boolean)

        fun downLoadCompleted()

    }
}
