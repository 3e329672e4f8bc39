/*
 * Requests an ad for the user's chosen city with a 1000 ms limit and then routes the splash
 * onward. Success, network error and server error all go through handleAdResult. That method keeps
 * the first ad, if there is one, and picks the guide page or the school screen from the cached
 * guide flag. The splash therefore moves forward whatever the ad request returns.
 */
package com.valsatro.school.mvp.splash

import android.annotation.SuppressLint
import android.content.Context
import com.valsatro.ui.home.ad.contract.AdContract
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.bean.AdInfoRequest
import com.ixvevik.sineo.library.bean.AdInfoResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.UserLocationUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SplashPresenter(context: Context, view: AdContract.AdCallback) : BasePresenter<AdContract.AdCallback>(context, view),
    AdContract.AdBaseView {
    /**
     * Holds the first ad from the last successful reply and stays null when no ad has arrived.
     */
    private var adInfo: AdInfoBean? = null
    override fun loadAd() {
        //获取用户所选城市名
        var userSelectedCity=UserLocationUtil(context).getSelectedCityName()
        // This is the default city id, used when the user has not picked a city; an empty name
        // keeps it.
        var cityId=370100
        if (userSelectedCity.isNotEmpty()) {
            cityId=UserLocationUtil(context).getCityIdByName(userSelectedCity).toInt()
        }
      var requestBean = AdInfoRequest(cityId)
        val apiManager: ApiManager = ApiManager.getInstance(context)
        // The request is signed before sending. After 1000 ms the timeout turns a slow reply into
        // onError, so the splash never waits on the network for longer than that.
        apiManager.apiService.getAdInfo(apiManager.signRequest(requestBean))
                .timeout(1000, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
               .doOnSubscribe {
               }
				.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<AdInfoResult>(this) {
                    // Every one of the three outcomes ends in handleAdResult, so navigation always
                    // happens; the failure paths pass null.
                    override fun onSuccess(result: AdInfoResult) {
                        handleAdResult(result)
                    }

                    override fun onError(e: Throwable) { //网络异常
                        handleAdResult(null)
                    }

                    override fun dispatchError(e: ApiException) {//服务器异常
                        handleAdResult(null)
                    }
                })
    }

    // A code "3" reply reaches the presenter here, not dispatchError; the splash still moves on.
    override fun onApiError(apiException: ApiException) {
        handleAdResult(null)
    }

    @SuppressLint("SimpleDateFormat")
    private fun handleAdResult(result: AdInfoResult?) {
		
        // Only the first entry of adinfo is kept. A null or empty list leaves adInfo unchanged.
        result?.adinfo?.apply {
            if ((result?.adinfo?.size ?: 0) > 0) { //有广告
               adInfo= result?.adinfo?.get(0)
			}
        }
		// When the guide page must be shown, showGuidePage is called and any fetched ad is ignored.
		if (AppCache(context).isShowGuidePage()){ //需要显示应用指南页
			view.showGuidePage()
		}
		else{
			// adInfo is null here when nothing was fetched. For example, a timeout gives
			// onAdReceived(null).
			view.onAdReceived(adInfo)
		}
    }
}
