/*
 * Defines the calls between the comment screen and its presenter; the view also gets onStart2,
 * onFinish and onError2 through PayCallback, which the presenter uses.
 */
package com.valsatro.school.mvp.site.comment

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.MarksBean
import com.ixvevik.sineo.library.callback.PayCallback

interface SiteInfoCommentContract {

    interface CommentView : PayCallback {
        fun showTitle(title: String)

        fun showMarks(marks: ArrayList<MarksBean>)

        fun showAllCount(evaluate: String)

        fun showGoodCount(evaluate: String)

        fun showNeutralCount(evaluate: String)

        fun showBadCount(evaluate: String)

        fun showNoMarks()

    }

    /**
     * Adds nothing to ApiExceptionCallback.
     */
    interface CommentPresenter : ApiExceptionCallback {

    }
}
