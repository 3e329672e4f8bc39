/*
 * Loads the open cities from the API for the stored GPS city, and shows the recent picks that are
 * also open. handleIntent must run first: it sets isAuth and starts the request whose success
 * fills openCities. The locating and locateFailed flags decide whether a locate tap starts the
 * location client or picks the matching open city. chooseCity records the city and can post it on
 * AUTH_CITY. It then opens ChooseSchoolActivity with the same flag.
 */
package com.valsatro.school.mvp.city

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.valsatro.school.mvp.chooseschool.ChooseSchoolActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.CityBean
import com.ixvevik.sineo.library.bean.OpenCitiesRequest
import com.ixvevik.sineo.library.bean.OpenCitiesResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.MapNavigator
import com.ixvevik.sineo.library.util.UserLocationUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CitiesPresenterImpl(context: Context, view: CitiesContract.CitiesView) :
        BasePresenter<CitiesContract.CitiesView>(context,view), CitiesContract.CitiesPresenter {

    private val cityStore: UserLocationUtil
    private var openCities: ArrayList<CityBean>? = null
    private var isAuth:Boolean = false
    private val locationClient: LocationClient
    private val locationListener: LocationListener = LocationListener()
    /**
     * Set while the location client runs, so repeated taps do not start it twice.
     */
    private var locating: Boolean = false
    /**
     * Set when no stored GPS city exists at start. It is cleared only by a successful location
     * fix.
     */
    private var locateFailed: Boolean = false

    init {
        cityStore = UserLocationUtil(context)
        locationClient = LocationClient(context)
        // The listener is registered once here and stays registered across start and stop.
        locationClient.registerLocationListener(locationListener)
        val locationOption = MapNavigator.createOption()
        locationClient.setLocOption(locationOption)
    }

    fun handleIntent(intent: Intent){
        isAuth = intent.getBooleanExtra("IS_AUTH", false)
        val request = OpenCitiesRequest()
        if(!TextUtils.isEmpty(cityStore.getGpsCityName())){
            view.showCity(cityStore.getGpsCityName())
            request.city_name = cityStore.getGpsCityName()
        }else{
            locateFailed = true
            view.showCity("定位失败")
        }
        // Without a stored city the request goes out with city_name unset.
        requestOpenCities(request)
    }


    fun requestOpenCities(request: OpenCitiesRequest) {
        ApiManager.getInstance(context).apiService
                .getOpenCities(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe({ b ->
                    view.onStart2()
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OpenCitiesResult>(this@CitiesPresenterImpl) {

                    override fun onSuccess(t: OpenCitiesResult) {
                        view.onFinish()
                        openCities = t.school_citys
                        //城市未开放时显示提示
                        if(0 == t.city_opened){
                            view.showTip(t.city_msg ?: "")
                        }else{
                            view.showTip("")
                        }
                        // History is filtered against the fresh server list before the open grid
                        // is filled.
                        filterHistory(t.school_citys)
                        showCities(t.school_citys)
                    }

                    override fun onError(e: Throwable) {
                        view.onFinish()
                    }

                    override fun dispatchError(e: ApiException?) {
                        super.dispatchError(e)
                        view.onFinish()
                    }
                })
    }


    /**
     * A null or empty list leaves the previous grid unchanged.
     */
    private fun showCities(list: ArrayList<CityBean>?) {
        if (list == null) {
            return
        }
        if (list.size > 0) {
            view.showOpenCities(list)
        }
    }



    /**
     * Keeps past cities that appear in the open list, using the server's bean and the past-city
     * order. For example, past [A, B] and open [B, C] give [B], shown as visible; no overlap gives
     * an empty, hidden list.
     */
    private fun filterHistory(list: ArrayList<CityBean>?) {
        if (list == null) {
            return
        }
        val pList = ArrayList<CityBean>()
        val appCache = AppCache(context)
        val pastCities = appCache.getPastCities()
        for (bean in pastCities) {
            for (b in list) {
                if (bean.city == b.city) {
                    pList.add(b)
                }
            }
        }
        view.showPastCities(pList, pList.size > 0)
    }


    fun locate() {
        if (locating) {
            return
        }
        // When the start-up city was missing, a tap starts a new location fix. Otherwise it picks
        // the open city that matches the stored name.
        if (locateFailed) {
            locating = true
            view.showCity("定位中...")
            locationClient.start()
        } else {
            chooseCity(findCurrentCity())
        }
    }

    /**
     * Returns the first open city whose name equals the stored GPS name. It returns null before
     * the list loads or when nothing matches, and chooseCity then does nothing.
     */
    private fun findCurrentCity(): CityBean? {
        if(openCities != null){
            for (bean: CityBean in openCities!!) {
                if(bean.city == cityStore.getGpsCityName()){
                    return bean
                }
            }
        }
        return null
    }

    fun chooseCity(city: CityBean?) {
        LogUtil.logDebug("onChooseCity --- >>> $city")
        // A null city is ignored, so nothing is saved or opened.
        if (city != null) {
            val appCache = AppCache(context)
            appCache.addPastCity(city)
            cityStore.changeCity(city.city ?: "")
            if(isAuth){
                com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("AUTH_CITY").post(city.city ?: "" )
            }
            ChooseSchoolActivity.start(context,isAuth)
        }
    }

    private inner class LocationListener : BDLocationListener {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            // The client is stopped after the first callback, so each tap yields one fix.
            locationClient.stop()
            locating = false
            if (bdLocation == null) {
                view.showCity("定位失败")
                return
            }
            var city: String? = bdLocation.city
            // Only a name ending in 市 is accepted, with that character stripped: X市 becomes X. Any
            // other name leaves the label on the locating text and keeps locateFailed true, so the
            // next tap retries.
            if (city != null && city.endsWith("市")) {
                city = city.substring(0, city.length - 1)
                view.showCity(city)
                cityStore.locate(bdLocation)
                locateFailed = false
            }
        }
    }

}
