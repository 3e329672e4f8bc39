/*
 * Drives the car type detail screen and the actions that start from it. readIntent has to run
 * before loadCarDetail, because it stores the request that loadCarDetail signs and sends. A
 * successful load keeps the whole result, the site id and the phone, and pushes formatted fields
 * into the view. The later actions (share params, calendar, site detail, dialing, booking) read
 * that stored state. Before a load finishes, they fall back to empty values, or for openCalendar
 * they do nothing. Booking checks rentability, then login, then auth state, and caches the detail
 * as JSON before opening the booking or verification screen.
 */
package com.valsatro.school.mvp.car.details

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.TextUtils

import cn.sharesdk.framework.Platform

import com.valsatro.school.AppConfig
import com.valsatro.school.activity.CalendarActivity
import com.valsatro.school.mvp.bookcar.BookCarActivity
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.site.info.SiteDetailActivity
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.valsatro.school.utils.HelpPageNavigator
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.CarDetailJsonBean
import com.ixvevik.sineo.library.bean.CarTypeDetailRequest
import com.ixvevik.sineo.library.bean.CarTypeDetailResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.JsonUtil
import com.ixvevik.sineo.library.util.UserPrefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class CarDetailPresenter(context:Context,view: CarDetailContract.View) : BasePresenter<CarDetailContract.View>(context,view),CarDetailContract.Presenter {
    /**
     * Filled by readIntent and passed as it is to signRequest. It is null if the extra is absent.
     */
    private  var request:CarTypeDetailRequest ? = null
    /**
     * Stays null until onSuccess. buildShareParams, openCalendar, bookCar and submitBooking each
     * test it.
     */
    private  var result:CarTypeDetailResult ? = null
    /**
     * When non-empty, this value is shown as the average price instead of prices.avg from the
     * response.
     */
    private  var carTypeAvg:String? = null
    private  var phone:String? = null
    private  var siteId:String? = null

    /**
     * Text and type are always set. The title needs both basics and prices: for example,
     * prices.min 99 puts ¥99 into the title. URL and image are added only once a result exists.
     */
    fun buildShareParams(): Platform.ShareParams{
        val wxShareParams = Platform.ShareParams()
        wxShareParams.setShareType(Platform.SHARE_WEBPAGE)
        wxShareParams.setText("自驾出行，更安心、更超值、更便捷，比打车还便宜，比地铁还方便。")
        if (result != null) {
            if (result?.basics != null && result?.prices != null) {
                wxShareParams.setTitle("我在示例出行发现了" + result?.car_type_name + "， ¥" + result?.prices?.min + "起/天，超值划算！")
            }
            wxShareParams.setUrl(  AppConfig.getChannelName() + "/#/")
            if (result?.pics != null) {
                wxShareParams.setImageUrl(result?.pics?.pic1)
            }
        }
        return wxShareParams
    }

    fun readIntent(intent:Intent) {
        request = intent.getSerializableExtra("CAR_TYPE_INFO") as CarTypeDetailRequest?
        carTypeAvg = intent.getStringExtra("EXTRA_CAR_TYPE_AVG")
    }

    fun loadCarDetail() {

        // The request gives up after 10000 ms. Any failure reaches onError or dispatchError, and
        // both of those call onFinish.
        ApiManager.getInstance(context).getApiService().getCarTypeDetail(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000,TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CarTypeDetailResult>(this) {

                    override fun onSuccess(data: CarTypeDetailResult) {
                        view.onFinish()
                        // Stored before the view is filled, so later actions can use it.
                        result = data
                        view.setTitle(data.car_type_name?:"车型详情")
                        val pic1 = data.pics?.pic1?:""
                        view.setCarImage(pic1)

                        val basics = data.basics
                        basics?.let {
                            // Each of these three setters gets an empty flag and then the text, or
                            // an empty string when the field is null.
                            view.setCarriage(TextUtils.isEmpty(basics.carriage),basics.carriage?:"")
                            view.setTransmission(TextUtils.isEmpty(basics.transmission_name),basics.transmission_name?:"")
                            view.setDisplacement(TextUtils.isEmpty(basics.displacement),basics.displacement?:"")
                            // capacity is turned straight into text, so 5 shows as 5 followed by
                            // the seat suffix.
                            view.setSeats(basics.capacity.toString()+"座")
                        }

                        val prices = data.prices
                        prices?.let {
                            view.setHourPrice("¥"+prices.hour+"/小时")
                            view.setMinimumRent("("+ prices.minimum+"小时起租)")
                            // For example, carTypeAvg "199" wins over avg 210. A null or empty
                            // carTypeAvg falls back to avg.
                            val avgPrice = if (TextUtils.isEmpty(carTypeAvg)) "${it.avg}" else carTypeAvg
                            view.setAvgPrice(avgPrice?:"")
                        }

                        // Activities are shown only for a non-empty list. An empty list and a
                        // missing list both set the empty state to true.
                        data.activities?.let {
                            if (it.size > 0){
                                view.showActivities(it)
                                view.setActivityEmptyState(false )
                            }else{
                                view.setActivityEmptyState(true)
                            }
                        }?: view.setActivityEmptyState(true)


                        data.site?.let {site->
                            view.setSiteName(site.name?:"")
                            view.setSiteAddress(site.address?:"")
                            view.setBusinessHours("营业时间："+site.from_time+" - "+site.to_time)
                            // siteId and phone are kept for openSiteDetail and share. Without a
                            // site in the response they keep their earlier values.
                            siteId = site.siteid
                            phone = site.phone
                        }

                        data.is_car_rentable
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }

                    override fun dispatchError(throwable: ApiException?) {
                        super.dispatchError(throwable)
                        view.onFinish()
                    }

                })

    }

    fun openSiteDetail() {
        // Passes an empty id when no site has been loaded.
        SiteDetailActivity.start(context,siteId?:"",3)
    }

    fun share() {
        val dialog = CallDialog(context)
        // Passes the site phone, or an empty string before a load, to dialAndTrack. The cast
        // throws ClassCastException unless context is a FragmentActivity.
        dialog.dialAndTrack(context as FragmentActivity,phone?:"","车辆详情页","","","")
    }

    fun contactService() {
        // This method and openOnlineService each build a new HelpPageNavigator on the presenter's
        // context.
        HelpPageNavigator(context).openRentCarGuide()
    }

    fun openOnlineService() {
        HelpPageNavigator(context).openCustomerService()
    }

    fun openCalendar() {
        // Returns early until a result exists.
        result?:return
        val intent = android.content.Intent(context,CalendarActivity::class.java)
        val bundle = android.os.Bundle()
        // The cast throws if the result is not Serializable. CalendarActivity reads it under the
        // key cardetail.
        bundle.putSerializable("cardetail",result as java.io.Serializable)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    fun bookCar() {
        // The order matters: an is_car_rentable of 0 stops with an error before login is checked.
        // A null result skips this test, because null is not 0.
        if (result?.is_car_rentable == 0) {
            view.onError2( "车辆不可租")
        }else if (!UserPrefs(context).isLogin){
            LoginActivity.start(context)
        } else {
            submitBooking()
        }
    }

    private fun submitBooking(){
        // With no result, the bean is cached without an id or detail.
        val bean = CarDetailJsonBean()
        if (result != null){
            bean.car_type_id = result!!.car_type_id
            bean.carDetail = result
        }
        val json = JsonUtil().entityToJson(bean)
        // The JSON is cached before the next screen is chosen, so both target screens can find it.
        AppCache(context).setCarDetailJson(json)
        val authState = AuthState(context).getUserAuth()
        // auth states 0 and 6 are sent to the user verification page instead of booking
        if (authState != 0 && authState != 6) {
            val jump = Intent(context,BookCarActivity::class.java)
            // Marks this page as the booking screen's entry point.
            jump.putExtra("BOOK_CAR","FromCarDetail")
            context.startActivity(jump)
        }else {
            UserAuthActivity.start(context)
        }
    }

}
