/*
 * Drives the car list screen. It restores the chosen city, school and rental period from local
 * caches, asks the server for the school's car types in that period and pushes the returned sites
 * to the view. A range picked in the date dialog is written to both the fields and the date cache
 * before the list reloads, so later detail requests use the same period. Car type details use the
 * same signed request with a 10-second timeout. The detailMode value set by the caller decides
 * whether the response leads to the order flow or only to the detail view.
 */
package com.valsatro.school.mvp.car.list

import android.content.Context
import android.support.v4.app.FragmentManager
import com.valsatro.school.mvp.car.details.CarTypeInfoActivity
import com.valsatro.school.mvp.chooseschool.ChooseSchoolActivity
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.site.info.SiteDetailActivity
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.CarTypeBean
import com.ixvevik.sineo.library.bean.CarTypeDetailRequest
import com.ixvevik.sineo.library.bean.CarTypeDetailResult
import com.ixvevik.sineo.library.bean.CarTypeRequest
import com.ixvevik.sineo.library.bean.CarTypeResult
import com.ixvevik.sineo.library.bean.PromotionActivityBean
import com.ixvevik.sineo.library.bean.SiteBean
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.DensityUtil
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.ActivitiesDialog
import com.ixvevik.sineo.library.widget.date.SelectDateTimeDialog
import java.util.concurrent.TimeUnit

/**
 * Passes itself, an ApiExceptionCallback, to each ResultObserver; the view it updates is held by
 * BasePresenter.
 */
class CarListPresenter(context: Context, view: CarListContract.View2) : BasePresenter<CarListContract.View2>(context, view), CarListContract.Presenter {

    /**
     * Selection state sent with every list request. All four stay null until restoreSelection or
     * the date picker fills them.
     */
    private var city: String? = null
    private var schoolName: String? = null
    private var fromTime: String? = null
    private var toTime: String? = null
    /**
     * Chooses what loadCarTypeDetail does with its response: 0 checks auth and shows the order
     * detail, 1 only shows the car type detail. It is read when the response arrives, so it
     * reflects the most recent selectCarType or chooseCarType call.
     */
    private var detailMode: Int = 0
    private var activitiesDialog: ActivitiesDialog? = null

    /**
     * City and school come from the location cache and the rental period from the app cache. Both
     * are read into the fields in restoreSelection.
     */
    private val selectionCache = UserLocationUtil(context)
    private val dateCache = AppCache(context)

    /**
     * Must run before the list is first loaded, since loadCarTypes sends whatever city, school and
     * times the fields hold.
     */
    fun restoreSelection() {
        city = selectionCache.getSelectedCityName()
        schoolName = selectionCache.getSelectedSchoolName()
        fromTime = dateCache.getStartTime()
        toTime = dateCache.getEndTime()
        view.showFromDate("取 - " + DateUtil.formatShortDateTime(fromTime))
        view.showToDate("还 - " + DateUtil.formatShortDateTime(toTime))
        // With no school stored, the view shows a prompt text instead of an empty name.
        view.showSchoolName(schoolName ?: "请选择学校")
        loadCarTypes()
    }

    /**
     * Switches the title by drag distance. At 50 dp or more, converted to pixels for this screen,
     * the title shows the period and school; below that it reverts to the default. For example, an
     * offset of -200 px on a 3x density screen (150 px threshold) counts, because the absolute
     * value is used.
     */
    fun onHorizontalDrag(offset: Int) {
        if (Math.abs(offset) >= DensityUtil.dpToPx(context, 50f)) {
            view.showSelection(DateUtil.formatSlashDateTime(fromTime) + " - " + DateUtil.formatSlashDateTime(toTime), schoolName ?: "请选择学校")
        } else {
            view.showDefaultTitle()
        }
    }

    /**
     * Opens the range picker seeded with the current period. Nothing changes unless the range
     * callback fires.
     */
    fun showDatePicker() {
        SelectDateTimeDialog.Builder(context)
                .setType("TYPE_START_TIME")
                .setStartTime(fromTime)
                .setEndTime(toTime)
                .setRangeCallback(object : SelectDateTimeDialog.RangeCallback {
                    override fun onRangeSelected(startDate: String, endDate: String) {

                        // Fields and cache are both updated, so the next list load and
                        // openCarTypeDetail, which reads the cache, use the new range.
                        fromTime = startDate
                        toTime = endDate
                        dateCache.setStartTime(startDate)
                        dateCache.setEndTime(endDate)

                        view.showFromDate("取 - " + DateUtil.formatShortDateTime(startDate))
                        view.showToDate("还 - " + DateUtil.formatShortDateTime(endDate))

                        // The car list depends on the period, so it is reloaded for each new
                        // range.
                        loadCarTypes()
                    }
                }).showDialog()
    }

    fun openSchoolPicker() {
        ChooseSchoolActivity.start(context, false)
    }

    fun openSiteDetail(siteID: String) {
        SiteDetailActivity.start(context, siteID, 3)
    }

    /**
     * Both arguments may be null, in which case the matching request fields stay null. The user id
     * is added only for a logged-in user.
     */
    fun openCarTypeDetail(site: SiteBean?, carType: CarTypeBean?) {
        val request = CarTypeDetailRequest()
        request.siteid = site?.siteid
        request.car_type_id = carType?.car_type_id
        request.from_time = dateCache.getStartTime()
        request.to_time = dateCache.getEndTime()
        if (UserPrefs(context).isLogin) {
            request.uid = UserPrefs(context).uid
        }

        // With no prices an empty text is passed, so the detail screen falls back to its own price.
        CarTypeInfoActivity.start(context, request, carType?.prices?.avg?.toString() ?: "")
    }

    /**
     * Builds the list request from the current fields, always for page 1, and signs it before
     * sending. The call runs on the io scheduler and results come back on the main thread. The
     * view's loading state starts on subscribe.
     */
    fun loadCarTypes() {
        val request = CarTypeRequest()
        if (UserPrefs(context).isLogin) {
            request.uid = UserPrefs(context).uid
        }
        request.city = city
        request.school_name = schoolName

        request.from_time = fromTime
        request.to_time = toTime
        request.page = 1

        // A request that takes longer than 10 seconds fails with a timeout through onError.
        ApiManager.getInstance(context).apiService.getSchoolCarTypes(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> { view.onStart2() })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CarTypeResult>(this) {
                    override fun onSuccess(response: CarTypeResult) {
                        view.onFinish()
                        view.showMessage(response.msg ?: "")
                        // A missing or empty site list is not shown as a list; the server message
                        // is passed to showErrorMessage instead.
                        if (response.sites != null && (response.sites as ArrayList<SiteBean>).size > 0) {
                            view.showSites(response.sites as ArrayList<SiteBean>)
                        } else {
                            view.showErrorMessage("${response.msg}")
                        }
                    }

                    // Both failure paths run the base handling first, then call onFinish to end
                    // the loading state started in doOnSubscribe.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }

                    override fun dispatchError(e: ApiException) {
                        super.dispatchError(e)
                        view.onFinish()
                    }
                })
    }

    fun showActivities(manager: FragmentManager, list: ArrayList<PromotionActivityBean>?) {
        activitiesDialog = ActivitiesDialog()
        activitiesDialog?.showActivities(manager, list)
    }

    /**
     * Detail-only path, which does not require login.
     */
    fun selectCarType(siteID: String, carTypeId: String) {
        detailMode = 1
        loadCarTypeDetail(siteID, carTypeId)
    }

    /**
     * Ordering requires a logged-in user. Otherwise the login screen opens and no request is sent.
     */
    fun chooseCarType(siteID: String, carTypeId: String) {
        if (UserPrefs(context).isLogin) {
            detailMode = 0
            loadCarTypeDetail(siteID, carTypeId)
        } else {
            LoginActivity.start(context)
        }
    }

    /**
     * Uses the period fields, not the cache. restoreSelection and the date picker keep the two
     * equal.
     */
    fun loadCarTypeDetail(siteID: String, carTypeId: String) {
        val request = CarTypeDetailRequest()
        request.siteid = siteID
        request.car_type_id = carTypeId
        if (UserPrefs(context).isLogin) {
            request.uid = UserPrefs(context).uid
        }
        request.from_time = fromTime
        request.to_time = toTime

        ApiManager.getInstance(context).apiService.getCarTypeDetail(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> { view.onStart2() })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CarTypeDetailResult>(this) {
                    override fun onSuccess(response: CarTypeDetailResult) {
                        view.onFinish()
                        when(detailMode) {
                            0 -> {
                                val authState = AuthState(context).getUserAuth()
                                // Users with auth state 0 or 6 are sent to the authentication
                                // screen instead of the order detail.
                                if (authState == 0 || authState == 6) {
                                    UserAuthActivity.start(context)
                                } else {
                                    view.showOrderDetail(response)
                                }
                            }
                            1 -> {
                                view.showCarTypeDetail(response)
                            }
                        }
                    }
                })
    }

    companion object
}
