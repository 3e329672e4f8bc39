/*
 * Loads the signed user detail for the stored userId on the IO scheduler. It hands the account to
 * the wallet view on the main thread, with the view's loading state wrapped around the request.
 */
package com.valsatro.school.mvp.user.mywalllet

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.UserInfoRequest
import com.ixvevik.sineo.library.bean.UserInfoResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyWalletPresenter(context: Context, view: MyWalletContract.MyWalletView) :
        BasePresenter<MyWalletContract.MyWalletView>(context, view),
        MyWalletContract.MyWalletPresenterContract {

    /**
     * Each call starts a new request. Errors go to the ResultObserver, which is given this
     * presenter.
     */
    fun loadAccount() {
        ApiManager.getInstance(context).apiService
                .getUserDetail(ApiManager.getInstance(context).signRequest(UserInfoRequest(UserPrefs(context).userId)))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<UserInfoResult>(this) {
                    override fun onSuccess(result: UserInfoResult) {
                        view.onFinish()
                        view.showAccount(result.account)
                    }
                })
    }
}
