/*
 * Drives the school home screen by loading the city setup from the server and keeping the booking
 * range in sync across the screen, memory and cache. checkCityAndLoad fetches open cities only
 * when none are stored, then resolveCity loads the main config only if it was last loaded for a
 * different city. resetCity clears that stored city name to force a reload. The start and end
 * dates live in fields and are mirrored into AppCache, and refreshView prefers the cached copies.
 * The config response fills the free-deposit title and URL that openFreeDeposit later uses.
 */
package com.valsatro.school.mvp.school.homepage

import android.content.Context
import android.text.TextUtils
import com.valsatro.school.mvp.car.list.CarTypesListActivity
import com.valsatro.school.mvp.chooseschool.ChooseSchoolActivity
import com.valsatro.school.mvp.city.CitiesActivity
import com.valsatro.school.mvp.school.homepage.HomeContract.HomeContractPresenter
import com.valsatro.school.mvp.school.homepage.HomeContract.HomeContractView
import com.valsatro.school.utils.HelpPageNavigator
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.CfgMainRequest
import com.ixvevik.sineo.library.bean.CfgMainResult
import com.ixvevik.sineo.library.bean.CityBean
import com.ixvevik.sineo.library.bean.OpenCitiesRequest
import com.ixvevik.sineo.library.bean.OpenCitiesResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.JsonUtil
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.widget.date.SelectDateTimeDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Presenter for the school home screen. It holds the chosen city and booking range, and loads open
 * cities and main config through ApiManager, observing results on the Android main thread.
 */
class SchoolHomePresenter(context: Context, view: HomeContractView) : BasePresenter<HomeContractView>(context, view), HomeContractPresenter {

    /**
     * Holds the selected city and school, the stored open-city list, and the name of the city
     * whose main config was last loaded.
     */
    private val cityStore: UserLocationUtil = UserLocationUtil(context)
    /**
     * Set by resolveCity. openCityOrSchoolPicker uses it to choose between the city picker and the
     * school picker.
     */
    private var selectedCity: CityBean? = null
    private val homePrefs: AppCache = AppCache(context)
    private var startDate: String? = null
    private var endDate: String? = null
    private var cityClosed: Boolean = false
    /**
     * These stay null until a config response carries a free-deposit block, so openFreeDeposit
     * sends empty strings before then.
     */
    private var freeDepositTitle: String? = null
    private var freeDepositUrl: String? = null

    /**
     * The end date is derived from the start date. Both are written to the cache, with null stored
     * as an empty string, so refreshView reads them back later.
     */
    fun initDates() {
        startDate = DateUtil.getNextBookingTime()
        endDate = DateUtil.getTimeAfter48Hours(startDate)
        homePrefs.setStartTime(startDate ?: "")
        homePrefs.setEndTime(endDate ?: "")
    }

    fun refreshView() {
        var cityName = cityStore.getSelectedCityName()
        // Names longer than four characters are cut to four plus "...". A six-character name
        // becomes its first four characters followed by "...", and a four-character name is left
        // unchanged.
        if (cityName.length > 4) {
            cityName = cityName.substring(0, 4) + "..."
        }
        view.showCityName(cityName)

        val schoolName = cityStore.getSelectedSchoolName()
        // The school name is shown only when the store flags a school as selected and the name is
        // non-empty. Otherwise a prompt is shown and the selected state is cleared.
        if (cityStore.isSchoolSelected() && !TextUtils.isEmpty(schoolName)) {
            view.showSchoolName(schoolName)
            view.setSchoolSelected(true)
        } else {
            view.showSchoolName("请选择学校")
            view.setSchoolSelected(false)
        }

        // Cached times override the fields only when they are non-empty. With an empty cache, the
        // values from initDates or a dialog stay in place.
        if (!TextUtils.isEmpty(homePrefs.getStartTime())) {
            startDate = homePrefs.getStartTime()
        }
        if (!TextUtils.isEmpty(homePrefs.getEndTime())) {
            endDate = homePrefs.getEndTime()
        }
        view.showDateRange(startDate ?: "", endDate ?: "")
        view.showDays(DateUtil.getDaysBetween(startDate, endDate).toString() + "天")
    }

    fun checkCityAndLoad() {
        val cityName = cityStore.getSelectedCityName()
        // Open cities are fetched only when the store has none. Otherwise the stored list is used
        // directly.
        if (cityStore.hasNoOpenCities()) {
            requestOpenCities()
        } else {
            resolveCity(cityName)
        }
    }

    fun requestOpenCities() {
        val req = OpenCitiesRequest()
        // The city name is sent only when one is selected. Otherwise the request's city_name keeps
        // its default.
        if (!TextUtils.isEmpty(cityStore.getSelectedCityName())) {
            req.city_name = cityStore.getSelectedCityName()
        }
        // The request times out after 10 seconds. It runs on the IO scheduler and delivers its
        // result on the main thread, where ResultObserver calls onSuccess.
        ApiManager.getInstance(context).getApiService()
                .getOpenCities(ApiManager.getInstance(context).signRequest(req))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(OpenCitiesConsumer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OpenCitiesResult>(this@SchoolHomePresenter) {
                    override fun onSuccess(entity: OpenCitiesResult) {
                        // A city_opened value of 0 marks the city as closed and clears the school
                        // selection in the view. Any other value counts as open.
                        cityClosed = if (entity.city_opened == 0) {
                            view.setSchoolSelected(false)
                            true
                        } else {
                            false
                        }
                        // Only a non-empty list is saved, so a null or empty response keeps the
                        // previously stored cities.
                        if (entity.school_citys != null && entity.school_citys!!.size > 0) {
                            cityStore.saveOpenCities(entity.school_citys!!)
                        }
                        // The city is resolved only after the list is saved, so the lookup sees
                        // the new data.
                        resolveCity(cityStore.getSelectedCityName())
                    }
                })
    }

    private fun resolveCity(cityName: String) {
        // The lookup uses the stored open-city list, and its result decides which picker opens
        // later.
        selectedCity = cityStore.findCityByName(cityName)
        // Reload the main config only when it was not loaded for this city yet.
        if (!TextUtils.equals(cityStore.getBannerCityName(), cityName)) {
            loadMainConfig()
        }
    }

    fun loadMainConfig() {
        val req = CfgMainRequest()
        // The city id is looked up from the currently selected name, not from the name passed to
        // resolveCity.
        req.city_id = cityStore.getCityIdByName(cityStore.getSelectedCityName())
        req.local_city = cityStore.getSelectedCityName()
        req.publish_channel = "SCHOOL_APP"
        ApiManager.getInstance(context).getApiService()
                .getCityActivityBanner(ApiManager.getInstance(context).signRequest(req))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(CfgMainConsumer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CfgMainResult>(this@SchoolHomePresenter) {
                    override fun onSuccess(entity: CfgMainResult) {
                        view.showBanners(entity.banners)
                        val shareCache = AppCache(context)
                        // The share URL is set to an empty string when the response has no share
                        // block.
                        shareCache.setShareUrl(if (entity.share != null) entity.share?.url.toString() else "")
                        if (entity.home_themes != null) {
                            view.showHomeThemes(entity.home_themes!!)
                        }
                        // The whole response is serialized to JSON and cached for the main
                        // fragment.
                        val json = JsonUtil().entityToJson(entity)
                        AppCache(context).setMainFragmentLocalData(json)
                        // The banner city name is updated only when the response names a city.
                        // resolveCity compares against this name, so a response without a city
                        // leads to another config load on the next resolve.
                        if (!TextUtils.isEmpty(entity.city)) {
                            cityStore.setBannerCityName(entity.city.toString())
                        }
                        // The card's visibility follows the presence of the free-deposit block,
                        // and its content and the saved title and URL are filled only when the
                        // block exists.
                        view.setFreeDepositVisible(entity.school_free_deposit != null)
                        if (entity.school_free_deposit != null) {
                            val freeDeposit = entity.school_free_deposit
                            freeDepositTitle = freeDeposit?.title
                            freeDepositUrl = freeDeposit?.url
                            view.showFreeDeposit(
                                    freeDeposit?.pic ?: "",
                                    freeDeposit?.title ?: "",
                                    freeDeposit?.description ?: ""
                            )
                        }
                    }
                })
    }

    fun resetCity() {
        // Clearing the banner city makes resolveCity's comparison fail for any non-empty selected
        // name, which forces loadMainConfig to run.
        cityStore.setBannerCityName("")
        checkCityAndLoad()
    }

    fun openCityPicker() {
        // Navigation goes ahead only when the network check returns false.
        if (NetworkWebUtils.checkNetworkOrToast(context)) return
        CitiesActivity.start(context, false)
    }

    fun openCityOrSchoolPicker() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) return
        // Without a resolved city the user picks a city first. Once a city is resolved, the school
        // picker opens.
        if (selectedCity == null) {
            CitiesActivity.start(context, false)
        } else {
            ChooseSchoolActivity.start(context, false)
        }
    }

    fun pickStartDate() {
        // The dialog receives the current range and returns the full range. The fields, the view
        // and the cache are updated together so refreshView later shows the same range. For
        // example, a range of 24 to 26 appears as "2天".
        SelectDateTimeDialog.Builder(context)
                .setType("TYPE_START_TIME")
                .setStartTime(startDate)
                .setEndTime(endDate)
                .setRangeCallback(object : SelectDateTimeDialog.RangeCallback {
                    override fun onRangeSelected(start: String, end: String) {
                        startDate = start
                        endDate = end
                        view.showDateRange(start, end)
                        view.showDays(DateUtil.getDaysBetween(start, end).toString() + "天")
                        AppCache(context).setStartTime(start)
                        AppCache(context).setEndTime(end)
                    }
                })
                .showDialog()
    }

    fun pickEndDate() {
        // Works like pickStartDate and differs only in the dialog type.
        SelectDateTimeDialog.Builder(context)
                .setType("TYPE_END_TIME")
                .setStartTime(startDate)
                .setEndTime(endDate)
                .setRangeCallback(object : SelectDateTimeDialog.RangeCallback {
                    override fun onRangeSelected(start: String, end: String) {
                        startDate = start
                        endDate = end
                        view.showDateRange(start, end)
                        view.showDays(DateUtil.getDaysBetween(start, end).toString() + "天")
                        AppCache(context).setStartTime(start)
                        AppCache(context).setEndTime(end)
                    }
                })
                .showDialog()
    }

    fun openCarTypes() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) return
        CarTypesListActivity.start(context)
    }

    fun openFreeDeposit() {
        // Before a config response with a free-deposit block arrives, both arguments are empty
        // strings.
        HelpPageNavigator(context).openDepositGuide(
                freeDepositTitle ?: "",
                freeDepositUrl ?: ""
        )
    }
}
