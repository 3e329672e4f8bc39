/*
 * Keeps the user's GPS position, the GPS city, the chosen city and its id, and the chosen school
 * in shared preferences, and resolves names against a list of open cities. That list is stored as
 * JSON and also held in a companion cache shared by all instances; saveOpenCities updates both.
 * locate runs handleLocation on the io scheduler, which matches the fix to an open city, saves the
 * GPS values and seeds the selected city only when none is stored. changeCity and selectSchool
 * both end in saveCitySelection, which rewrites the city and its id only when the name has
 * changed.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import android.text.TextUtils
import com.baidu.location.BDLocation
import com.ixvevik.sineo.library.bean.CityBean
import com.ixvevik.sineo.library.bean.LocationBean
import com.ixvevik.sineo.library.bean.OpenCitiesResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class UserLocationUtil(private val appContext: Context) {

    companion object {
        /**
         * Shared by every instance; once it is set, getOpenCities returns it without parsing
         * OPEN_CITIES again.
         */
        private var cachedCities: OpenCitiesResult? = null
    }

    private val sharedPrefs = SpHelper(appContext)

    /**位置信息 城市*/
    fun getGpsCityName(): String {

        // Stays empty until handleLocation has stored a city.
        return sharedPrefs.getStringOrDefault("USER_GPS_CITY_NAME", "")
    }

    private fun saveGpsCityName(gpsCityName: String) {
        sharedPrefs.putString("USER_GPS_CITY_NAME", gpsCityName)
    }

    /**位置信息 经纬度*/
    fun getGpsLocation(): LocationBean {
        // Coordinates are stored as Float, so the values read back carry only float precision.
        // With nothing stored, both are 0.0.
        val lng = sharedPrefs.getFloatOrDefault("USER_GPS_LNG", 0f).toDouble()
        val lat = sharedPrefs.getFloatOrDefault("USER_GPS_LAT", 0f).toDouble()
        return LocationBean(lng, lat)
    }

    private fun saveGpsLocation(locationBean: LocationBean) {
        sharedPrefs.putFloat("USER_GPS_LAT", locationBean.lat.toFloat())
        sharedPrefs.putFloat("USER_GPS_LNG", locationBean.lng.toFloat())
    }

    /**位置信息 定位精确度*/
    private fun saveGpsRadius(locationRadius: Float) {
        sharedPrefs.putFloat("USER_GPS_RADIUS", locationRadius)
    }

    /**位置信息 banner城市名称*/
    fun getBannerCityName(): String {
        return sharedPrefs.getStringOrDefault("CURRENT_BANNER_CITY_NAME", "")
    }

    fun setBannerCityName(currentBannerCityName: String) {
        sharedPrefs.putString("CURRENT_BANNER_CITY_NAME", currentBannerCityName)
    }

    /**位置信息 当前最终选中的城市名称*/
    fun getSelectedCityName(): String {
        // Falls back to "北京" when nothing is stored, while saveCitySelection and handleLocation
        // test the raw stored value instead.
        return sharedPrefs.getStringOrDefault("USER_SELECT_CITY_NAME", "北京")
    }

    private fun saveSelectedCity(userSelectCityName: String) {
        sharedPrefs.putString("USER_SELECT_CITY_NAME", userSelectCityName)
        // The id comes from the open-city list by exact name. It is "0" when the name is absent or
        // no list is loaded.
        val userSelectCityId = getCityIdByName(userSelectCityName)
        saveSelectedCityId(userSelectCityId)
    }

    /**位置信息 当前最终选中的城市ID*/
    private fun saveSelectedCityId(cityId: String) {
        sharedPrefs.putString("USER_SELECT_CITY_ID", cityId)
    }

    /**位置信息 当前最终选中的学校或市区 经纬度*/
    private fun saveSelectedLocation(locationBean: LocationBean) {
        sharedPrefs.putFloat("USER_SELECT_LAT", locationBean.lat.toFloat())
        sharedPrefs.putFloat("USER_SELECT_LNG", locationBean.lng.toFloat())
    }

    /**位置信息 当前是否选择了学校作为自提点*/
    fun isSchoolSelected(): Boolean {
        return sharedPrefs.getBooleanOrDefault("IS_USER_SELECT_SCHOOL", false)
    }

    private fun saveSchoolSelected(isSchoolSelected: Boolean) {
        sharedPrefs.putBoolean("IS_USER_SELECT_SCHOOL", isSchoolSelected)
    }

    /**位置信息 当前最终选中的学校或市区名称*/
    fun getSelectedSchoolName(): String {
        return sharedPrefs.getStringOrDefault("USER_SELECT_SCHOOL_NAME", "")
    }

    private fun saveSelectedSchoolName(selectSchoolName: String) {
        sharedPrefs.putString("USER_SELECT_SCHOOL_NAME", selectSchoolName)
    }

    /**清空已保存的开通城市和banner城市名称*/
    fun init() {
        LogUtil.logDebug("UserLocationUtil init")
        sharedPrefs.putString("OPEN_CITIES", "")
        setBannerCityName("")
    }

    /**方法主入口  Handle BaiDu条件*/
    fun locate(location: BDLocation?) {

        // handleLocation runs inside the subscribe callback on the Schedulers.io() scheduler.
        // Nothing is ever emitted.
        Observable.create(object : ObservableOnSubscribe<Any> {
            override fun subscribe(emitter: ObservableEmitter<Any>) {
                handleLocation(location)
            }

        })
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    private fun handleLocation(location: BDLocation?) {
        // A null fix, or a fix without a city name, changes nothing.
        if (location != null && !TextUtils.isEmpty(location.city)) {

            val matchedCity = matchCityByLocation(location)

            var finalCityName = location.city

            // Without an open-city match, a trailing 市 is dropped, so X市 becomes X. With a match,
            // the open city's own name is used, so it compares equal to names in the list.
            if (matchedCity == null) {

                if (finalCityName.endsWith("市")) {
                    finalCityName = finalCityName.substring(0, finalCityName.length - 1)
                }
            } else {
                finalCityName = matchedCity.city
            }
            LogUtil.logDebug("finalCityName --->>>$finalCityName")
            // The GPS name, position and radius are saved on every usable fix, even when no open
            // city matched.
            saveGpsCityName(finalCityName)
            saveGpsLocation(LocationBean(location.longitude, location.latitude))
            saveGpsRadius(location.radius)

            // Only seeds the selected city from GPS when no city has been selected yet (the stored
            // value, not the "北京" default). A user's choice is never overwritten.
            if (TextUtils.isEmpty(sharedPrefs.getString("USER_SELECT_CITY_NAME"))) {
                // Reads the name back from preferences, so the selected city equals the GPS city
                // just saved, and its id comes from getCityIdByName.
                saveSelectedCity(getGpsCityName())
            }
        }
    }

    /**
     * The first pass compares the district with each name, either string containing the other, and
     * takes an entry whose id has characters 4..5 other than "00"; id 123405 gives 05 and
     * qualifies. The second pass does the same with the city name but requires "00" there. The
     * first hit wins, and no hit gives null.
     */
    private fun matchCityByLocation(location: BDLocation): CityBean? {
        var result: CityBean? = null
        val openCityComboBeans = getOpenCities()
        //第一个循环
        try {
            if (openCityComboBeans != null && openCityComboBeans.size > 0) {
                var district = location.district
                if (!TextUtils.isEmpty(district)) {
                    for (i in openCityComboBeans.indices) {
                        if (district!!.contains(openCityComboBeans[i].city.toString()) || openCityComboBeans[i].city.toString().contains(district)) {
                            val str = openCityComboBeans[i].id.toString().substring(4, 6)
                            if (str != "00") {
                                result = openCityComboBeans[i]
                                return result
                            }
                        }
                    }
                }
                //第二个循环
                val city = location.city
                if (!TextUtils.isEmpty(city)) {
                    for (i in openCityComboBeans.indices) {
                        if (city.contains(openCityComboBeans[i].city.toString()) || openCityComboBeans[i].city.toString().contains(city)) {
                            val str = openCityComboBeans[i].id.toString().substring(4, 6)
                            if (str == "00") {
                                result = openCityComboBeans[i]
                                return result
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An id shorter than six characters, or any other exception, ends the search with
            // null, because result is set only just before a return.
            return result
        }

        return result
    }

    /**
     * Matches exact names only and the first hit wins; an empty name or a missing list returns
     * null.
     */
    fun findCityByName(cityName: String): CityBean? {
        var result: CityBean? = null
        val openCitiesBean = getOpenCities()
        if (openCitiesBean != null && openCitiesBean.size > 0 && !TextUtils.isEmpty(cityName)) {
            for (openCity in openCitiesBean) {
                if (openCity.city == cityName) {
                    result = openCity
                    break
                }
            }
        }

        return result
    }

    /**
     * A parse failure returns null and leaves the cache empty, so the next call parses again. A
     * parsed result can still hold a null school_citys.
     */
    private fun getOpenCities(): ArrayList<CityBean>? {
        val json = sharedPrefs.getStringOrDefault("OPEN_CITIES", "")
        if (cachedCities == null) {
            try {
                cachedCities = JsonUtil().jsonToEntity(json, OpenCitiesResult::class.java) as OpenCitiesResult
            } catch (e: Exception) {
                return null
            }

        }

        return if (cachedCities != null) cachedCities!!.school_citys else null
    }

    /**
     * Writes the cache and the preferences together, so later reads in any instance see the new
     * list.
     */
    fun saveOpenCities(cities: ArrayList<CityBean>) {
        val openCitiesBean = OpenCitiesResult()
        openCitiesBean.school_citys = cities
        val openCitiesString = JsonUtil().entityToJson(openCitiesBean)
        cachedCities = openCitiesBean
        sharedPrefs.putString("OPEN_CITIES", openCitiesString)
    }

    fun getCityIdByName(cityName: String): String {
        var result = "0"
        val openCities = getOpenCities()
        if (!TextUtils.isEmpty(cityName) && openCities != null && openCities.size > 0) {
            for (chooseCity in openCities) {
                val city = chooseCity.city
                if (TextUtils.equals(cityName, city)) {
                    result = chooseCity.id.toString()
                    break
                }
            }
        }
        return result
    }

    /**
     * An empty list counts as having open cities; only a missing or unparseable list returns true.
     */
    fun hasNoOpenCities(): Boolean {
        return getOpenCities() == null
    }

    /**方法主入口  单独改变用户选中的城市  */
    fun changeCity(cityName: String) {
        LogUtil.logDebug("changeUserCityOnly, cityName=$cityName")
        // Changing the city always clears a school selection.
        saveSchoolSelected(false)
        val city = findCityByName(cityName)
        if (city == null) {
            // A city missing from the open list is still selected, with position 0,0 and, through
            // getCityIdByName, id "0".
            saveCitySelection(cityName, LocationBean(0.0, 0.0), "")
        } else {
            saveCitySelection(cityName, LocationBean(city.gps?.lng
                    ?: 0.0, city.gps?.lat ?: 0.0), "")
        }
    }

    /**
     * Rewrites the city name and id only when the stored name differs, but always overwrites the
     * position when one is given and always replaces the school name.
     */
    private fun saveCitySelection(cityName: String, locationBean: LocationBean?, selectSchoolName: String) {
        val oldCityName = sharedPrefs.getString("USER_SELECT_CITY_NAME")
        if (oldCityName != cityName) {
            saveSelectedCity(cityName)
        }

        if (locationBean != null) {
            saveSelectedLocation(locationBean)
        }

        saveSelectedSchoolName(selectSchoolName)
    }


    /**方法主入口  Handle 学校选中时条件  */
    fun selectSchool(schoolName: String, locationBean: LocationBean?) {
        var locationBean = locationBean
        if (locationBean == null) {
            // A null location is replaced by a default LocationBean, so the stored position is
            // always overwritten.
            locationBean = LocationBean()
        }
        saveSchoolSelected(true)
        // Keeps the current city. If none is stored, the 北京 default differs from the stored value
        // and is written along with its id.
        saveCitySelection(getSelectedCityName(), locationBean, schoolName)
    }

}
