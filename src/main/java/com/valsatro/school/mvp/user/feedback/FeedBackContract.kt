/*
 * Declares the feedback screen's contracts. The view extends PayCallback, which supplies onStart2,
 * onFinish and onError2 to the presenter, and the presenter contract adds nothing beyond
 * ApiExceptionCallback.
 */
package com.valsatro.school.mvp.user.feedback

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

interface FeedBackContract {

    interface FeedBackView : PayCallback{
        /**
         * EditText设置文本内容
         */
        fun setContent(content : String)

        /**
         * EditText光标位置
         */
        fun setCursorPosition(position : Int)

        fun showCount(count : String)

        fun setSubmitDisabled(disabled : Boolean)

        fun closePage()
    }

    interface FeedBackPresenterContract : ApiExceptionCallback {

    }
}
