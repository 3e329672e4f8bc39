/*
 * Persists app-wide settings and recent selections through SpHelper, with each accessor reading or
 * writing one preference key and a fixed default. The recent-city and recent-school lists are
 * stored as JSON. Each add reads the whole list back, moves or inserts the entry at the front,
 * trims it and rewrites it. Booking start and end times fall back to values computed by DateUtil
 * when nothing is saved. The start time is written on an RxJava io thread.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import android.text.TextUtils

import com.ixvevik.sineo.library.bean.CityBean
import com.ixvevik.sineo.library.bean.OpenCitiesResult
import com.ixvevik.sineo.library.bean.SchoolRollBean
import com.ixvevik.sineo.library.bean.SchoolsResult

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

class AppCache(private  val context: Context) {
    private val preferences = SpHelper(context)

    fun isShowGuidePage(): Boolean {
        // Defaults to true, so the guide page shows until setShowGuidePage(false) is saved.
        return preferences.getBooleanOrDefault("SHOW_GUIDE_PAGE", true)
    }

    fun setShowGuidePage(showGuidePage: Boolean) {
        preferences.putBoolean("SHOW_GUIDE_PAGE", showGuidePage)
    }

    fun getGasStationPic(): String {
        return preferences.getStringOrDefault("GAS_STATION_PIC", "")
    }

    fun getGasStationUrl(): String {
        return preferences.getStringOrDefault("GAS_STATION_URL", "")
    }

    //set main fragment local data to local storage
    fun setMainFragmentLocalData(mainFragmentLocalData: String) {
        preferences.putString(MAIN_FRAGMENT_LOCAL_DATA_KEY, mainFragmentLocalData)
    }

    //保存极光推送等开启状态
    fun isJpushStatus(): Boolean {
        return preferences.getBooleanOrDefault("JPUSH_STATUS_BOOLEAN", true)
    }

    //开启JPush控制
    fun setJpushStatus(jpushStatus: Boolean) {
        preferences.putBoolean("JPUSH_STATUS_BOOLEAN", jpushStatus)
    }

    //设置是否需要重新获取用户详情数据
    //true - 需要  false - 可以不用刷新
    fun setNeedToRefreshUserDetail(needToRefresh: Boolean) {
        LogUtil.logDebug("needToRefreshUserUtil=" + needToRefresh)
        preferences.putBoolean("NEED_TO_REFRESH_USER_DETAIL",needToRefresh )
    }

    fun isNeedToRefreshUserDetail(): Boolean {
        // Defaults to false, so a refresh is only signalled after
        // setNeedToRefreshUserDetail(true).
        return preferences.getBooleanOrDefault("NEED_TO_REFRESH_USER_DETAIL", false)
    }

    fun setShareUrl(share_url: String) {
        preferences.putString("share_url", share_url)
    }

    fun getCarDetailJson(): String {
        return preferences.getStringOrDefault("CAR_DETAIL_JSON","http://www.share.example")
    }

    fun setCarDetailJson(carInfo: String) {
        preferences.putString("CAR_DETAIL_JSON",carInfo)
    }

    //保险
    fun getBasicInsurance():Float{
        return preferences.getFloatOrDefault(BASIC_INSURANCE_KEY,0F)
    }

    fun setBasicInsurance(basicInsurance: Float){
        preferences.putFloat(BASIC_INSURANCE_KEY,basicInsurance)
    }

    fun getAdditionalInsurance():Float{
        return preferences.getFloatOrDefault(ADDITIONAL_INSURANCE_KEY,0F)
    }

    fun setAdditionalInsurance(additionalInsurance: Float){
        preferences.putFloat(ADDITIONAL_INSURANCE_KEY,additionalInsurance)
    }

    fun getHourInsurance():Float{
        return preferences.getFloatOrDefault(HOUR_INSURANCE_KEY,0F)
    }

    fun setHourInsurance(hourInsurance:Float){
        preferences.putFloat(HOUR_INSURANCE_KEY,hourInsurance)
    }

    //保存支付选择
    fun getPayment(): Int{
        // Returns -1 when no payment choice has been saved.
        return preferences.getIntOrDefault(PAYMENT_KEY, -1)
    }

    fun setPayment(payment: Int) {
        preferences.putInt(PAYMENT_KEY, payment)
    }

    //保存最后使用的城市begin
    //注意区别过去使用的学校
    fun addPastCity(bean: CityBean?){
        // A null bean is ignored and the stored list is left untouched.
        if(bean == null){ return }
        // The list is parsed from the stored JSON on each call, so it can be edited here and saved
        // back as a whole.
        val cities = getPastCities()
        var index = -1
        for(i in 0..cities.size-1){
           // Matching is by id only, and TextUtils.equals also treats two null ids as equal.
           if (TextUtils.equals(cities[i].id, bean.id)) {
               index = i
               break
           }
        }

        // An existing entry is replaced by the new bean at the front and the length stays the
        // same, e.g. [A,B,C] plus B gives [B,A,C].
        if (index >= 0) {
            cities.removeAt(index)
            cities.add(0, bean)
        } else {
            // A new entry goes to the front and the oldest drop off the end, e.g. [A,B,C] plus D
            // gives [D,A,B,C], then index 3 is removed, leaving [D,A,B].
            cities.add(0, bean)
            while (cities.size > 3) {
                cities.removeAt(MAX_SAVED_CITY_COUNT)
            }
        }

        // The list is wrapped in OpenCitiesResult so that the same type round-trips through
        // JsonUtil in getPastCities.
        val result = OpenCitiesResult()
        result.school_citys = cities
        val json = JsonUtil().entityToJson(result)
        preferences.putString(PAST_CITY_KEY, json)
    }

    fun getPastCities(): ArrayList<CityBean> {
        // A missing key and a parse that yields null both give an empty list rather than null.
        val json = preferences.getString(PAST_CITY_KEY)
        json?.let {
            val result = JsonUtil().jsonToEntity(it, OpenCitiesResult::class.java) as OpenCitiesResult?
            result?.let {
                return it.school_citys ?: ArrayList<CityBean>()
            }
        }
        return ArrayList<CityBean>()
    }


    //保存最后使用的城市end

    //保存最后使用的学校begin
    //注意区别过去使用的城市
    fun addPastSchool(bean: SchoolRollBean?){
        // Same move-to-front and trim rules as addPastCity, keyed by school_id and capped at
        // MAX_SAVED_SCHOOL_COUNT.
        if(bean == null){ return }
        val schools = getPastSchools()
        var index = -1
        for(i in 0..schools.size-1){
            if (TextUtils.equals(schools[i].school_id, bean.school_id)) {
                index = i
                break
            }
        }

        if (index >= 0) {
            schools.removeAt(index)
            schools.add(0, bean)
        } else {
            schools.add(0, bean)
            while (schools.size > MAX_SAVED_SCHOOL_COUNT) {
                schools.removeAt(MAX_SAVED_SCHOOL_COUNT)
            }
        }

        val result = SchoolsResult()
        result.past_schools = schools
        val json = JsonUtil().entityToJson(result)
        preferences.putString(PAST_SCHOOL_KEY, json)
    }

    fun getPastSchools(): ArrayList<SchoolRollBean> {
        val json = preferences.getString(PAST_SCHOOL_KEY)
        json?.let {
            val result = JsonUtil().jsonToEntity(it, SchoolsResult::class.java) as SchoolsResult?
            result?.let {
               return it.past_schools ?: ArrayList<SchoolRollBean>()
            }
        }
        return ArrayList<SchoolRollBean>()
    }

    fun clearPastSchools(){
        // Writes an empty string rather than removing the key.
        preferences.putString(PAST_SCHOOL_KEY, "")

    }
    //保存最后使用的学校end

    fun getStartTime(): String {
        var startTime = preferences.getString(START_TIME_KEY)
        LogUtil.logDebug("app Cache startTime =" + startTime)
        // When nothing is saved, a next booking time from DateUtil is returned but not stored, so
        // each call computes it again.
        if (TextUtils.isEmpty(startTime)) {
            startTime = DateUtil.getNextBookingTime()
        }
        return startTime
    }

    fun setStartTime(startTime: String) {
        // The write runs on an io scheduler and the source never emits, so this returns before the
        // value is stored and an immediate getStartTime may still read the old one.
        Observable.create(ObservableOnSubscribe<Any> {
            LogUtil.logDebug("setTime =" + startTime)
            preferences.putString(START_TIME_KEY, startTime)
        }).subscribeOn(Schedulers.io()).subscribe()
    }

    fun getEndTime(): String {
        var json = preferences.getString(END_TIME_KEY)
        LogUtil.logDebug("json =" + json)
        // The fallback is derived from a freshly computed next booking time, not from the saved
        // START_TIME, and it is not written back.
        if (TextUtils.isEmpty(json)) {
            val startTime = DateUtil.getNextBookingTime()
            json = DateUtil.getTimeAfter48Hours(startTime)
        }
        return json
    }

    fun setEndTime(endTime: String) {
        LogUtil.logDebug("setTime =" + endTime)
        preferences.putString(END_TIME_KEY, endTime)
    }

    companion object {
        //保险
        const val BASIC_INSURANCE_KEY = "BASIC_INSURANCE_KEY"
        const val ADDITIONAL_INSURANCE_KEY = "ADDITIONAL_INSURANCE_KEY"
        const val HOUR_INSURANCE_KEY = "HOUR_INSURANCE_KEY"

        //支付方式
        const val PAYMENT_KEY = "PAYMENT_KEY"
        const val START_TIME_KEY = "START_TIME"
        const val END_TIME_KEY = "END_TIME"

        const val PAST_SCHOOL_KEY = "PAST_SCHOOL"
        const val MAX_SAVED_SCHOOL_COUNT = 3

        const val PAST_CITY_KEY = "PAST_CITY"
        const val MAX_SAVED_CITY_COUNT = 3

        const val MAIN_FRAGMENT_LOCAL_DATA_KEY = "MAIN_FRAGMENT_LOCAL_DATA_KEY"
    }
}
