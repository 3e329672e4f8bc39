package com.valsatro.school.mvp.user.accountBalance

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.AccountResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.UserDetailRequestBean
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AccountBalancePresenter(context: Context, view: AccountBalanceContract.AccountBalanceView) :
        BasePresenter<AccountBalanceContract.AccountBalanceView>(context, view),
        AccountBalanceContract.AccountBalancePresenterContract {

    fun loadAccountBalance()
    {
        var userDetailRequestBean = UserDetailRequestBean()
         userDetailRequestBean.uid=UserPrefs(context).uid
        var  apiManager: ApiManager =ApiManager.getInstance(context)

       // A 10000 ms timeout turns a slow balance call into onError.
       apiManager.apiService.getAccountBalance(apiManager.signRequest(userDetailRequestBean))
               .timeout(10000, TimeUnit.MILLISECONDS)
               .subscribeOn(Schedulers.io())
               .doOnSubscribe { view.onStart2() }
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(object : ResultObserver<AccountResult?>(this) {
                   // The result may be null. showAccountBalance treats that as a failure and shows
                   // a toast.
                   override fun onSuccess(result: AccountResult?) {
                       view.onFinish()
                       view.showAccountBalance(result)
                   }

                   // On error the balance is not shown, so records are not loaded for this
                   // attempt. The error reaches the view as a failed result, which ends the pull
                   // or load-more spinner and shows the message.
                   override fun dispatchError(exception: ApiException) {
                       view.showAccountBalance(AccountResult().also { it.msg = exception.message })
                   }
               })
    }


}
