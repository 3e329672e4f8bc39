/*
 * Fetches the user's unread message counts and passes them to the message centre view. The request
 * is signed by ApiManager, runs on the IO scheduler and delivers on the main thread. The view
 * shows its loading state on subscribe and ends it before the counts are drawn.
 */
package com.valsatro.school.mvp.user.message

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.UserDetailRequestBean
import com.ixvevik.sineo.library.bean.UserInfoResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageManagePresenter(context: Context, view: MessageManageContract.MessageManageView) :
        BasePresenter<MessageManageContract.MessageManageView>(context, view),
        MessageManageContract.MessageManagePresenterContract {

    /**
     * Reloads the unread counts, e.g. after a category list was read.
     */
    fun loadUnread() {
        // Only the uid from UserPrefs is filled in. Errors go to the ResultObserver, which is
        // given this presenter as its callback.
        val request = UserDetailRequestBean()
        request.uid = UserPrefs(context).uid
        ApiManager.getInstance(context).apiService
                .getUnreadMessages(ApiManager.getInstance(context).signRequest(request))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<UserInfoResult>(this) {
                    override fun onSuccess(result: UserInfoResult) {
                        view.onFinish()
                        view.showUnread(result.unread_messages)
                    }
                })
    }
}
