/*
 * Loads the selected city's schools, keeps them in allSchools for local searching, and pushes the
 * past and open lists to the view. handleIntent must run first, since it sets the flag and city
 * that later calls use. Searching filters allSchools by substring. Choosing a school stores it in
 * history, updates the user's location and posts it on one of two channels plus a page-finish
 * signal, then closes the page. Clearing history goes through a confirm dialog.
 */
package com.valsatro.school.mvp.chooseschool

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.jeremyliao.livedatabus.LiveDataBus
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.SchoolRollBean
import com.ixvevik.sineo.library.bean.SchoolsRequest
import com.ixvevik.sineo.library.bean.SchoolsResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.widget.DialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 切换学校页面
 */

class ChooseSchoolPresenter(context: Context, view: ChooseSchoolContract.ChooseSchoolView)
    : BasePresenter<ChooseSchoolContract.ChooseSchoolView>(context, view), ChooseSchoolContract.SchoolPresenterContract {

    /**
     * Read from the "IS_AUTH" extra and false by default; chooseSchool uses it to pick the
     * channel.
     */
    private var isAuth = false
    private var cityName: String? = null
    /**
     * Null until a request succeeds; while it is null or empty, searches change only the section
     * shown.
     */
    private var allSchools: ArrayList<SchoolRollBean>? = null


    fun handleIntent(intent: Intent) {
        isAuth = intent.getBooleanExtra("IS_AUTH", false)
        cityName = UserLocationUtil(context).getSelectedCityName()
        // Shows an empty string when no city is selected.
        view.showCity(cityName?:"")
    }

    fun requestSchools() {
        val request = SchoolsRequest()
        request.city_name = cityName
        // The request is signed, times out after 10 s, and runs on the io scheduler with results
        // on the main thread. onStart2 fires on subscribe, and onFinish on success, on error and
        // in dispatchError.
        ApiManager.getInstance(context).getApiService()
                .getSchools(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<SchoolsResult>(this@ChooseSchoolPresenter) {
                    override fun onSuccess(response: SchoolsResult) {
                        view.onFinish()
                        allSchools = response.schools
                        // History is loaded only after a successful response, so a failed request
                        // never shows past schools.
                        loadPastSchools()
                        pushOpenSchools(response.schools)
                    }
                    override fun onError(e: Throwable) {
                        view.onFinish()
                    }

                    override fun dispatchError(exception: ApiException?) {
                        super.dispatchError(exception)
                        view.onFinish()
                    }
                })
    }

    private fun pushOpenSchools(schools: ArrayList<SchoolRollBean>?) {
        // A null or empty list leaves the open list as it was instead of clearing it.
        if (schools != null && schools.size > 0) {
            view.showOpenSchools(schools)
        }
    }

    private fun loadPastSchools() {
        val appCache = AppCache(context)
        val pastSchools = appCache.getPastSchools()
        // The clear icon shows only when history has entries.
        view.setClearVisible(pastSchools.size > 0)
        view.showPastSchools(pastSchools)
    }

    /** 搜索学校 */
    fun searchSchools(info: String) {
        view.showResultLayout(TextUtils.isEmpty(info))
        if (!TextUtils.isEmpty(info)) {
            // Without cached schools, the result list and empty page are not updated.
            if (allSchools != null && allSchools!!.size > 0) {
                val resultSchools = ArrayList<SchoolRollBean>()
                for (school in allSchools!!) {
                    // The match is case-sensitive: "High" matches "West High" but not "west high".
                    // A null name becomes "null" through toString.
                    if (school.school_name.toString().contains(info)) {
                        resultSchools.add(school)
                    }
                }
                if (resultSchools.size > 0) {
                    view.showSearchResults(resultSchools)
                } else {
                    view.showNoSearchResults()
                }
            }
        }
    }

    fun confirmClearHistory() {
        DialogBuilder(context)
                .build()
                .setMessage("确定清除全部记录", true)
                .setPositiveButton("确认", View.OnClickListener {
                    // Confirming clears the cache, then reloads history so the grid and clear icon
                    // reflect it.
                    val appCache = AppCache(context)
                    appCache.clearPastSchools()
                    loadPastSchools()
                })
                .setNegativeButton("取消", ClearCancelListener)
                .show()
    }

    /**
     * The cancel button gets a listener that does nothing itself.
     */
    private object ClearCancelListener : View.OnClickListener{
        override fun onClick(v: View?) {
        }
    }

    fun chooseSchool(school: SchoolRollBean?) {
        LogUtil.logDebug("onChooseSchool --- >>> $school")
        // A null school is only logged.
        if (school != null) {
            val appCache = AppCache(context)
            appCache.addPastSchool(school)
            // A null city or school name is stored as an empty string.
            UserLocationUtil(context).changeCity(school.city_name?:"")
            UserLocationUtil(context).selectSchool(school.school_name?:"",school.location)
            // When launched with isAuth true, the school goes to "AUTH_SCHOOL"; otherwise it goes
            // to "CHANGE_SCHOOL".
            if (isAuth) {
                LiveDataBus.getInstance().getChannel("AUTH_SCHOOL").post(school)
            } else {
                LiveDataBus.getInstance().getChannel("CHANGE_SCHOOL").post(school)
            }
            // "PAGE_FINISH" is posted with true in both cases, before this page closes.
            LiveDataBus.getInstance().getChannel("PAGE_FINISH").post(true)
            view.closePage()
        }
    }
}
