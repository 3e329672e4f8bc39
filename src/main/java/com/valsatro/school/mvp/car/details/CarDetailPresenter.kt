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
import com.ixvevik.sineo.library.callback.PayCallback
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.JsonHelper
import com.ixvevik.sineo.library.util.UserPrefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * The cast to PayCallback always succeeds, because CarDetailContract.View extends PayCallback.
 */
class CarDetailPresenter(context:Context,view: CarDetailContract.View) : BasePresenter<CarDetailContract.View>(context,view as PayCallback),CarDetailContract.Presenter {
    private  var request:CarTypeDetailRequest ? = null
    private  var result:CarTypeDetailResult ? = null
    private  var carTypeAvg:String? = null
    private  var phone:String? = null
    private  var siteId:String? = null

    /**
     * If no detail has loaded yet, only the share type and text are set. The title needs both
     * basics and prices to be present.
     */
    fun buildShareParams(): Platform.ShareParams{
        val wxShareParams = Platform.ShareParams()
        wxShareParams.setShareType(Platform.SHARE_WEBPAGE)
        wxShareParams.setText("自驾出行，更安心、更超值、更便捷，比打车还便宜，比地铁还方便。")
        if (result != null) {
            if (result?.getBasics() != null && result?.getPrices() != null) {
                wxShareParams.setTitle("我在示例出行发现了" + result?.getCar_type_name() + "， ¥" + result?.getPrices()?.getMin() + "起/天，超值划算！")
            }
            wxShareParams.setUrl(  AppConfig.getChannelName() + "/#/")
            if (result?.getPics() != null) {
                wxShareParams.setImageUrl(result?.getPics()?.getPic1())
            }
        }
        return wxShareParams
    }

    fun readIntent(intent:Intent) {
        request = intent.getSerializableExtra("CAR_TYPE_INFO") as CarTypeDetailRequest?
        carTypeAvg = intent.getStringExtra("EXTRA_CAR_TYPE_AVG")
    }

    fun loadCarDetail() {

        // The request gives up after 1000 ms. Any failure reaches onError or dispatchError, and
        // both of those call onFinish.
        ApiManager.getInstance(getContext()).getApiService().getCarTypeDetail(ApiManager.getInstance(getContext()).toParams(request))
                .timeout(1000,TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { getView().onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CarTypeDetailResult>(this) {

                    override fun onSuccess(data: CarTypeDetailResult) {
                        getView().onFinish()
                        // Stored for later use by openCalendar, bookCar and buildShareParams.
                        // Until this runs, those see null.
                        result = data
                        getView().setTitle(data.getCar_type_name()?:"车型详情")
                        val pic1 = data.getPics()?.getPic1()?:""
                        getView().setCarImage(pic1)

                        val basics = data.getBasics()
                        basics?.let {
                            // The flag is true when the value is null or empty. The text then
                            // falls back to "".
                            getView().setCarriage(TextUtils.isEmpty(basics.getCarriage()),basics.getCarriage()?:"")
                            getView().setTransmission(TextUtils.isEmpty(basics.getTransmission_name()),basics.getTransmission_name()?:"")
                            getView().setDisplacement(TextUtils.isEmpty(basics.getDisplacement()),basics.getDisplacement()?:"")
                            // For example, a capacity of 5 shows as "5座".
                            getView().setSeats(basics.getCapacity().toString()+"座")
                        }

                        val prices = data.getPrices()
                        prices?.let {
                            getView().setHourPrice("¥"+prices.getHour()+"/小时")
                            getView().setMinimumRent("("+ prices.getMinimum()+"小时起租)")
                            // A non-empty average passed in the intent overrides the server's avg.
                            // A null or empty extra falls back to it.
                            val avgPrice = if (TextUtils.isEmpty(carTypeAvg)) "${it.getAvg()}" else carTypeAvg
                            getView().setAvgPrice(avgPrice?:"")
                        }

                        // A null list and an empty list both end in the empty state.
                        data.getActivities()?.let {
                            if (it.size > 0){
                                getView().showActivities(it)
                                getView().setActivityEmptyState(false )
                            }else{
                                getView().setActivityEmptyState(true)
                            }
                        }?: getView().setActivityEmptyState(true)


                        data.getSite()?.let {site->
                            getView().setSiteName(site.getName()?:"")
                            getView().setSiteAddress(site.getAddress()?:"")
                            getView().setBusinessHours("营业时间："+site.getFrom_time()+" - "+site.getTo_time())
                            // Kept for openSiteDetail and share. Before a load, or with no site,
                            // those get "" instead.
                            siteId = site.getSiteid()
                            phone = site.getPhone()
                        }

                        data.is_car_rentable()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        getView().onFinish()
                    }

                    override fun dispatchError(throwable: ApiException?) {
                        super.dispatchError(throwable)
                        getView().onFinish()
                    }

                })

    }

    fun openSiteDetail() {
        SiteDetailActivity.launcher.start(getContext(),siteId?:"",3)
    }

    fun share() {
        val dialog = CallDialog(getContext())
        dialog.show(getContext() as FragmentActivity,phone?:"","车辆详情页","","","")
    }

    fun contactService() {
        HelpPageNavigator(getContext()).openRentCarGuide()
    }

    fun openOnlineService() {
        HelpPageNavigator(getContext()).openCustomerService()
    }

    fun openCalendar() {
        // Does nothing until a detail result has loaded.
        result?:return
        val intent = android.content.Intent(getContext(),CalendarActivity::class.java)
        val bundle = android.os.Bundle()
        bundle.putSerializable("cardetail",result as java.io.Serializable)
        intent.putExtras(bundle)
        getContext().startActivity(intent)
    }

    fun bookCar() {
        // Only an explicit 0 blocks booking. With no result loaded, the check is false and the
        // flow carries on to login or booking.
        if (result?.is_car_rentable() == 0) {
            getView().onError2( "车辆不可租")
        }else if (!UserPrefs(getContext()).isLogin()){
            LoginActivity.launcher.start(getContext())
        } else {
            submitBooking()
        }
    }

    private fun submitBooking(){
        val bean = CarDetailJsonBean()
        // With no result, the bean is cached without a car type id or detail.
        if (result != null){
            bean.setCar_type_id(result!!.getCar_type_id())
            bean.setCarDetail(result)
        }
        val json = JsonHelper().toJson(bean)
        // The cache is written before the auth check, so it is stored on both branches.
        AppCache(getContext()).setCarDetailJson(json)
        val authState = AuthState(getContext()).getUserAuth()
        // auth states 0 and 6 are sent to the user verification page instead of booking
        if (authState != 0 && authState != 6) {
            val jump = Intent(getContext(),BookCarActivity::class.java)
            jump.putExtra("BOOK_CAR","FromCarDetail")
            getContext().startActivity(jump)
        }else {
            UserAuthActivity.start(getContext())
        }
    }

}
