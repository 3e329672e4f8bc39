/*
 * Contract for the message centre. The view accepts unread lists, and the presenter takes API
 * errors as an ApiExceptionCallback.
 */
package com.valsatro.school.mvp.user.message

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.UnreadMessagesBean
import com.ixvevik.sineo.library.callback.PayCallback

interface MessageManageContract {

    interface MessageManageView : PayCallback {
        fun showUnread(unread: ArrayList<UnreadMessagesBean>?)
    }

    interface MessageManagePresenterContract : ApiExceptionCallback
}
