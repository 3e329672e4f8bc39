package com.valsatro.school.mvp.user.info

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

interface UserInfoContract {

    /**
     * Presenter-driven setters for each profile field; loading and error callbacks come from
     * PayCallback.
     */
    interface UserInfoView : PayCallback{
        fun showHeadUrl(headUrl : String)

        fun showName(name : String)

        fun showPhone(phone : String)

        fun showNickName(nickName : String)

        fun showGender(gender : String)

        fun showBirthday(birthday : String)

        fun showWeChatBound(bound : Boolean)
    }

    /**
     * Declares nothing of its own; the presenter's only contract is ApiExceptionCallback.
     */
    interface UserInfoPresenterContract : ApiExceptionCallback {
    }
}
