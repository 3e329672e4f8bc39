/*
 * Declares the profile screen's contracts. The view, which extends PayCallback, receives formatted
 * profile fields and the WeChat state as a Boolean. The presenter contract, which extends
 * ApiExceptionCallback, lists the actions the activity triggers together with the update, bind and
 * unbind calls behind them.
 */
package com.valsatro.school.mvp.user.info

import android.content.Intent
import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.UserUpdateRequest
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.callback.PayCallback

interface UserInfoContract {

    interface UserInfoView : PayCallback{
        fun showHeadUrl(headUrl : String)

        fun showName(name : String)

        fun showPhone(phone : String)

        fun showNickName(nickName : String)

        fun showGender(gender : String)

        fun showBirthday(birthday : String)

        /**
         * true means an account is bound, and the activity turns it into the label for the
         * opposite action.
         */
        fun showWeChatBound(bound : Boolean)
    }

    interface UserInfoPresenterContract : ApiExceptionCallback {
        fun showAvatarPicker()
        fun updateNickname(nickName: String)
        fun showGenderDialog(gender: String)
        fun showBirthdayDialog(birthday: String)
        fun toggleWeChatBinding()
        fun onWeChatAuthorized(weChat: WeChatBean)
        fun loadUserInfo()
        fun updateUserInfo(request: UserUpdateRequest)
        fun bindWeChatAccount(result: WeChatUserInfoResult?)
        fun unbindWeChatAccount()
        /**
         * Receives every activity result without filtering, so the implementation must tell them
         * apart by requestCode.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
    }
}
