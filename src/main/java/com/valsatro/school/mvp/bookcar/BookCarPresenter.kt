/*
 * Drives the booking screen for one car type: it loads the car, times and site from the launching
 * intent or the app cache, asks the server to price the booking, renders the returned breakdown
 * through the view, then submits the order and routes to the cashier or the order detail. Pricing
 * state (activity, coupons, car coins, checked optional services, switch order) lives in fields
 * that buildCalcRequest reads and the calcPrice success callback overwrites, so every user change
 * goes through a rebuilt request and a fresh calcPrice round trip. parseIntent must run first,
 * since every request reads the times, sites and insurance prices it fills in. Submitting reuses
 * the plan id from the last successful pricing.
 */
package com.valsatro.school.mvp.bookcar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valsatro.school.R
import com.valsatro.school.activity.ActivitiesDiscountActivity
import com.valsatro.school.mvp.orderlist.costdetail.CostDetailActivity
import com.valsatro.school.mvp.user.coupon.CouponActivity
import com.valsatro.school.utils.HelpPageNavigator
import com.valsatro.school.utils.NetworkWebUtils
import com.valsatro.school.widget.OptionalServiceView
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ActivitiesDiscountBean
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.CalcRequest
import com.ixvevik.sineo.library.bean.CalcResult
import com.ixvevik.sineo.library.bean.CarBasicsBean
import com.ixvevik.sineo.library.bean.CarDetailJsonBean
import com.ixvevik.sineo.library.bean.CarDetailResultForH5
import com.ixvevik.sineo.library.bean.CarTypeDetailResult
import com.ixvevik.sineo.library.bean.CouponBean
import com.ixvevik.sineo.library.bean.Insurance
import com.ixvevik.sineo.library.bean.OrderDetailRequest
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.SiteBean
import com.ixvevik.sineo.library.bean.SubmitOrderRequest
import com.ixvevik.sineo.library.bean.SubmitOrderResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.ChannelUtils
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.JsonUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.util.UiHelper
import com.ixvevik.sineo.library.util.UserPrefs
import java.util.concurrent.TimeUnit

/***
 * 预定界面的Presenter
 */
class BookCarPresenter(context: Context, view: BookCarContract.BookCarView) : BasePresenter<BookCarContract.BookCarView>(context, view),
        BookCarContract.BookCarPresenterContract {
    // 活动的code
    private var activityCode: String? = null
    // 车辆详细信息
    private var carTypeDetail: CarTypeDetailResult? = null
    // 车辆类型Id
    private var carTypeId: String? = null
    // 开始日期,结束日期
    private var startTime: String? = null
    private var endTime: String? = null
    // 取车地点详情,还车地点详情
    private var pickupSite: SiteBean? = null
    private var returnSite: SiteBean? = null

    /**
     * Pickup site id, sent as siteid; set only when the car detail carries a site.
     */
    private var siteId: String? = null
    private var pickupSiteDesc: String? = null
    /**
     * Written in loadCarDetail and again inside formatSite; the submit request does not read it
     * and takes its city from UserLocationUtil instead.
     */
    private var city: String? = null
    /**
     * The return site always copies the pickup site in loadCarDetail, so these match siteId and
     * the pickup description.
     */
    private var returnSiteId: String? = null
    private var returnSiteDesc: String? = null

    // Plan ID
    private var planId: String? = null

    /**
     * 基础险、附加险、小时险价格
     */
    private var basicInsurance = 0f
    private var additionalInsurance = 0f
    private var hourInsurance = 0f

    // coupon和activity的类型,2种
    private var switches = arrayListOf("ACTIVITY", "COUPON")
    // 活动Id
    private var activityId: String = ""
    // 可用的优惠
    private var availActivities = ArrayList<ActivitiesDiscountBean>()
    // 优惠券的ID列表
    private var couponIds = ArrayList<String>()
    // 活动与优惠券选择标志
    private var noCouponSelected = false
    /**
     * activityIsEmpty is true after the activity picker returns an empty id; noCouponSelected is
     * true after the coupon picker returns an empty list. Each result screen resets the other
     * flag, so only the latest opt-out counts.
     */
    private var activityIsEmpty = false


    // 即时计价相关
    private var calcResult: CalcResult? = null
    /**
     * Coupon deduction from the last pricing; non-zero means a coupon is applied, and it is echoed
     * back as coupon_pay on submit.
     */
    private var couponPay = 0
    /**
     * Coins the server says can be spent; zero makes toggleWkcoin force the switch off. wkcoinPay
     * starts at -1, so the first pricing request carries "-1" until showWkcoin stores the server's
     * figure.
     */
    private var wkcoinAvailPay = 0
    // 使用的车币
    private var wkcoinPay = -1
    // 是否使用车币
    private var useWkcoin = true

    /**
     * 保险产品列表
     */
    var insurances: ArrayList<Insurance>? = null
        /**
         * Filled only from the car detail's optional_service list in loadCarDetail.
         */
        private set
    // 车币提示信息
    private var wkcoinPayPrompt: String = ""

    // 提示只显示一次
    private var promptEnabled = true

    // 选中的附加服务id
    private var optionalServiceIds = ArrayList<String>()

    // 父view对item的holder的引用
    private var viewHolders = ArrayList<OptionalServiceView.ServiceItemHolder>()

    // 被选中的holder
    private var selectedViewHolders = ArrayList<OptionalServiceView.ServiceItemHolder>()

    private var payId: String? = null
    // 是否从活动配置进入
    private var fromActivityConfig: Boolean = false

    /**
     * Only buildSubmitOrderRequest reads this; pricing requests never carry it.
     */
    private var inviterCode: String? = null

    fun setInviterCode(inviterCode: String) {
        this.inviterCode = inviterCode
    }

    /**
     * BOOK_CAR wins when both extras are present. In that path the car comes from the JSON cached
     * in AppCache and detailResult stays null, so loadCarDetail gets no activity code and falls
     * back to cached or default times. With BOOK_ACTIVITY_CONFIG the times and activity code come
     * from the passed object. With neither extra, carTypeDetail keeps its previous value.
     */
    fun parseIntent(intent: Intent) {
        var detailResult: CarDetailResultForH5? = null
        when {
            intent.hasExtra("BOOK_CAR") -> {
                val jsonHelper = JsonUtil()
                val carDetailJsonBean = jsonHelper.jsonToEntity(AppCache(context).getCarDetailJson(), CarDetailJsonBean::class.java) as CarDetailJsonBean?
                carTypeDetail = carDetailJsonBean?.carDetail
            }
            intent.hasExtra("BOOK_ACTIVITY_CONFIG") -> {
                val bundle = intent.extras
                detailResult = bundle?.get("BOOK_ACTIVITY_CONFIG") as CarDetailResultForH5?
                carTypeDetail = detailResult?.carDic
                fromActivityConfig = true
            }
        }
        // updateViews runs even if loadCarDetail returned early for a missing car; the view then
        // gets empty strings for the car fields.
        loadCarDetail(detailResult)
        updateViews()
    }

    /**
     * Applies the pick from the activity or coupon screen and reprices. A null data intent leaves
     * every selection unchanged.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.logDebug("resultCode" + " -- >>" + resultCode)
        if (data == null) return
        val bundle = data.extras
        when (requestCode) {
            REQUEST_CODE_ACTIVITY -> {   // 所选活动的id
                activityId = bundle.getString("activity_id")
                // An empty id records that the user chose no activity.
                activityIsEmpty = activityId.isNullOrEmpty()
                noCouponSelected = false
                updateSwitch("ACTIVITY")
                calcPrice(buildCalcRequest())
            }
            REQUEST_CODE_COUPON -> {
                val couponList = bundle.getSerializable("selectedCoupon") as ArrayList<CouponBean>
                couponIds.clear()
                // Only the first returned coupon is kept, so at most one coupon id is sent; an
                // empty list records that the user declined coupons.
                noCouponSelected = couponList.size <= 0
                activityIsEmpty = false

                if (couponList.size > 0) {
                    val bean = couponList[0]
                    couponIds.add(bean.id.toString())
                }
                // updateSwitch must run after couponIds and activityId are updated, because it
                // builds the switch list from them.
                updateSwitch("COUPON")
                calcPrice(buildCalcRequest())
            }
        }
    }

    /**
     * 1、车型的数据
     * 2、城市的选择
     *
     * @param result
     */
    private fun loadCarDetail(result: CarDetailResultForH5?) {
        // Read before the null check, so activityCode is refreshed even when no car detail exists.
        activityCode = result?.activityCode
        val carDetailResult: CarTypeDetailResult = carTypeDetail ?: return
        carTypeId = carDetailResult.car_type_id
        // 取车时间
        val appCache = AppCache(context)
        // From activity config the time comes straight from the passed object with no fallback;
        // otherwise the cached time is used, or the next bookable time when the cache is empty.
        startTime = if (fromActivityConfig) result?.startTime else defaultStartTime(appCache.getStartTime())
        // 取车
        pickupSite = carDetailResult.site
        if (pickupSite != null) {
            siteId = pickupSite?.siteid
            pickupSiteDesc = formatSiteName(pickupSite)
        }
        // 结束时间
        endTime = if (fromActivityConfig) result?.endTime else defaultEndTime(startTime, appCache.getEndTime())
        // 还车
        returnSite = pickupSite
        // city is set here and then set again by formatSite on the next line.
        city = returnSite?.city
        returnSiteId = returnSite?.siteid
        returnSiteDesc = formatSite(returnSite)

        // 3个险种的价格
        basicInsurance = carDetailResult.pays?.basic_insurance ?: 0F
        // Each price defaults to 0 when pays is missing and is also stored in AppCache.
        AppCache(context).setBasicInsurance(basicInsurance)
        additionalInsurance = carDetailResult.pays?.additional_insurance ?: 0F
        AppCache(context).setAdditionalInsurance(additionalInsurance)
        hourInsurance = carDetailResult.pays?.hour_insurance ?: 0F
        AppCache(context).setHourInsurance(hourInsurance)

        // 服务费产品
        insurances = carDetailResult.optional_service
    }

    /**
     * Each time shows as month-day, relative day label, then hour and minute, all from DateUtil;
     * null car fields become empty strings.
     */
    private fun updateViews() {
        val pic1 = carTypeDetail?.pics?.pic1 ?: ""
        view.showCarPic(pic1)
        val carTypeName = carTypeDetail?.car_type_name ?: ""
        view.showCarType(carTypeName)
        view.showCarInfo(formatBasics(carTypeDetail?.basics))
        val start = startTime
        view.showFromTime(DateUtil.formatMonthDayShort(start) + " " + DateUtil.getRelativeDayLabel(start) + " " + DateUtil.formatHourMinute(start))
        val end = endTime
        view.showToTime(DateUtil.formatMonthDayShort(end) + " " + DateUtil.getRelativeDayLabel(end) + " " + DateUtil.formatHourMinute(end))
        view.showFromAddress(pickupSiteDesc ?: "")
        view.showToAddress(returnSiteDesc ?: "")
    }

    /**
     * 格式化地址栏信息
     *
     * @param site
     */
    private fun formatSite(site: SiteBean?): String {
        // Unlike formatSiteName, this also overwrites the city field as a side effect.
        val cityName = site?.city.toString()
        val siteName = site?.name.toString()

        this.city = cityName
        return cityName + " - " + siteName
    }

    /**
     * Builds "carriage | displacement transmission | capacity" followed by the seat suffix.
     */
    private fun formatBasics(carBasicsBean: CarBasicsBean?): String {
        if (carBasicsBean == null) return ""
        var infoTemp = carBasicsBean.carriage + " | " + carBasicsBean.displacement + " " + carBasicsBean.transmission_name + " | " + carBasicsBean.capacity.toString() + "座"
        infoTemp += ""
        return infoTemp
    }

    /**
     * 取车时间默认为下一预订时间
     */
    private fun defaultStartTime(cacheTime: String?): String? {
        // A cached value wins; only a null or empty cache falls back to
        // DateUtil.getNextBookingTime().
        var startTime = cacheTime
        if (startTime.isNullOrEmpty()) {
            // APP缓存预订时间为空时使用默认取车时间
            val startDate = DateUtil.getNextBookingTime()
            startTime = startDate
        }
        return startTime
    }

    /**
     * 还车时间为空时取默认值
     */
    private fun defaultEndTime(start: String?, cacheTime: String?): String? {
        // Falls back to 48 hours after the given start, so the start time must be resolved first,
        // as loadCarDetail does.
        var endTime = cacheTime
        if (endTime.isNullOrEmpty()) {
            endTime = DateUtil.getTimeAfter48Hours(start)
        }
        return endTime
    }

    /**
     * 地址栏显示的格式
     *
     * @param site
     * @return
     */
    private fun formatSiteName(site: SiteBean?): String {
        return site?.city.toString() + " - " + site?.name.toString()
    }

    /**
     * 更新2种活动选择的状态
     *
     * @param type
     */
    private fun updateSwitch(type: String) {
        // Rebuilds the priority list sent as switch from the current activityId and couponIds,
        // with the chosen type first. Example: an activity picked while a coupon is held gives
        // [ACTIVITY, COUPON]; a coupon picked while an activity is held gives [COUPON, ACTIVITY];
        // ACTIVITY with an empty activityId and one coupon leaves [COUPON]; any other type leaves
        // the list empty.
        switches.clear()
        when (type) {
        // 当选择活动时,活动在前
            "ACTIVITY" -> {
                if (couponIds.size != 0) {
                    switches.add(0, "COUPON")
                }
                if (activityId.isNullOrEmpty()) {
                    return
                }
                switches.add(0, "ACTIVITY")
            }
        // 当选择优惠券时,优惠券在前
            "COUPON" -> {
                if (!activityId.isNullOrEmpty()) {
                    switches.add(0, "ACTIVITY")
                }
                if (couponIds.size != 0) {
                    // type is "COUPON" here, inserted ahead of any ACTIVITY entry.
                    switches.add(0, type)
                }
            }
        }
    }

    /**
     * 组装计价请求实体类
     */
    fun buildCalcRequest(): CalcRequest {
        // Snapshots the current presenter state into a pricing request. As a side effect it
        // rebuilds optionalServiceIds and selectedViewHolders from the checked holders.
        val request = CalcRequest()
        // 用户UID
        request.uid = UserPrefs(context).uid
        // 渠道
        request.channel = ChannelUtils.getAppCode()
        // 下单类型
        request.type = "INSERT"

        // 车型
        request.car_type_id = carTypeId
        // 保险信息
        request.basic_insurance = basicInsurance.toString()
        request.additional_insurance = additionalInsurance.toString()
        // 开始、还车时间
        request.start_time = startTime
        request.siteid = siteId
        request.end_time = endTime
        request.return_siteid = returnSiteId

        // 活动信息
        request.activity_id = activityId
        // 优惠券，可用优惠信息
        if (couponIds.size > 0) {
            request.coupons = couponIds
        }
        // 车币
        if (useWkcoin) {
            // Nothing is sent when coins are switched off; otherwise this is -1 before the first
            // successful pricing and the server's figure after it.
            request.wkcoin_pay = wkcoinPay.toString()
        }
        // 优惠
        request.`switch` = switches
        // 选中的附加服务
        optionalServiceIds.clear()
        // selectedViewHolders keeps the checked holders in list order; showInsurance later pairs
        // the i-th returned service price with the i-th entry here.
        selectedViewHolders.clear()
        var j = 0
        val k = viewHolders.size
        while (j < k) {
            val item = viewHolders[j]
            if (item.checkBox.isChecked()) {
                // A holder with no id contributes an empty string rather than being skipped.
                optionalServiceIds.add(item.selectedId ?: "")
                selectedViewHolders.add(item)
            }
            j++
        }
        if (optionalServiceIds.size != 0) {
            request.optional_service = optionalServiceIds
        }

        // 被保人
        if (view.isServiceValid()) {
            val result = view.getInsuredPersons()
            request.insured = result
        }

        if (!activityCode.isNullOrEmpty()) {
            request.activity_code = activityCode
        }

        if (!payId.isNullOrEmpty()) {
            request.pay_id = payId
        }
        return request
    }

    /**
     * 请求服务器计算价格
     *
     * @param request
     */
    fun calcPrice(request: CalcRequest) {
        // Signs the request, gives up after 10 seconds, runs the call on the io scheduler and
        // delivers results on the main thread; onStart2 fires at subscription.
        val single = ApiManager.getInstance(context).apiService.calcOrder(ApiManager.getInstance(context).signRequest(request))
        single
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> { disposable -> view.onStart2() })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CalcResult>(this) {
                    override fun onSuccess(result: CalcResult) {
                        view.onFinish()
                        // 允许提交订单
                        view.updateSubmitState(true)
                        calcResult = result

                        // Plan ID
                        planId = result.plan_id

                        // 订单金额
                        val actualTotalAmount = result.actual_total_amount
                        view.showOrderAmount(actualTotalAmount ?: "0")
                        // promptEnabled makes the server prompt show at most once per presenter,
                        // even across repricing.
                        if (!result.prompt.isNullOrEmpty() && promptEnabled) {
                            promptEnabled = false
                            view.showPrompt(result.prompt ?: "")
                        }
                        // 校园认证
                        if (result.school_auth_tips.isNullOrEmpty()) {
                            view.showAuthTips(false, false, "")
                        } else {
                            // The tips text is shown either way; the second flag is true only when
                            // school_authed equals 1.
                            if (result.school_authed != 1) {
                                view.showAuthTips(true, false, result.school_auth_tips ?: "")
                            } else {
                                view.showAuthTips(true, true, result.school_auth_tips ?: "")
                            }
                        }
                        // showActivities and showCoupons overwrite activityId and couponIds with
                        // what the server applied, and the next buildCalcRequest sends those back.
                        showActivities(result)
                        showCoupons(result)
                        showWkcoin(result)
                        showInsurance(result)
                        showReminders(result)
                        if (result.warm_prompt.isNullOrEmpty()) {
                            view.showVipHint("", false)
                        } else {
                            view.showVipHint(result.warm_prompt ?: "", true)
                        }
                    }

                    // On either error path the previous calcResult and planId stay as they were.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                        view.updateSubmitState(false)
                    }

                    override fun dispatchError(e: ApiException?) {
                        super.dispatchError(e)
                        view.onFinish()
                        view.updateSubmitState(false)
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    private fun showInsurance(result: CalcResult) {
        // Missing texts become empty strings before they reach the view.
        val insurance_amount_description = result.insurance_amount_description ?: ""
        val insurance_amount_name = result.insurance_amount_name ?: ""
        val insurance_amount = result.insurance_amount ?: ""
        view.updateServiceTip(insurance_amount_description, insurance_amount_name, insurance_amount)

        val poundage_amount_description = result.poundage_amount_description ?: ""
        val poundage_amount_name = result.poundage_amount_name ?: ""
        val poundage_amount = result.poundage_amount ?: ""
        view.showServiceTip(poundage_amount_description, poundage_amount_name, poundage_amount)

        // Every holder's price is first reset to a bare ¥, so unchecked services lose any earlier
        // amount.
        var i2 = 0
        val j = viewHolders.size
        while (i2 < j) {
            (viewHolders[i2].totalPriceView).text = "¥"
            i2++
        }

        if (result.optional_service.size > 0) {
            var i = 0
            val j = result.optional_service.size
            while (i < j) {
                try {
                    // Pairs by position with the holders checked at the last buildCalcRequest and
                    // writes the amount only when the ids agree. If the server returns more
                    // entries than checked holders, the index lookup throws and the empty catch
                    // skips that entry.
                    val holder = selectedViewHolders[i]
                    if (holder.selectedId == result.optional_service[i].id) {
                        if (holder.totalPriceView != null) {
                            (holder.totalPriceView).text = "¥" + result.optional_service[i].amount
                        }
                    }
                } catch (e: Exception) {
                }

                i++
            }
        }
    }

    /**
     * 显示文案提醒
     *
     * @param result
     */
    private fun showReminders(result: CalcResult) {
        // Rules are passed to the view only when the reminder list is non-empty.
        if (!UiHelper(context).isEmptyList(result.reminder)) {
            view.showRules(result.reminder!!)
        }
    }

    /**
     * 显示活动优惠
     *
     * @param result
     */
    private fun showActivities(result: CalcResult) {
        // activityId now follows the server: the applied activity's id, or empty when none, so the
        // next request drops a choice the server did not apply.
        val activity = result.activity
        activityId = activity?.id ?: ""
        availActivities = result.avai_activities ?: ArrayList()
        if (activity != null) {
            // 已选择活动,显示活动信息
            view.showActivityCount("")
            view.showActivityInfo(activity.description ?: "", R.color.red_ff4747, false)
        } else {
            // 未选择活动
            view.showActivityCount("")
            // 没有可用活动
            if (UiHelper(context).isEmptyList(result.avai_activities) || result.avai_activities?.size == 0) {
                view.showActivityInfo("暂无活动优惠", R.color.color_969696, true)
            } else {
                // 有可用活动，判断是否选择了不使用活动
                if (!activityIsEmpty && !isActivityCouponExclusive(result)) {
                    // Reached with no activity applied and some available, so the first half of
                    // isActivityCouponExclusive is already true and the outcome rests on the
                    // coupon half. The not-shareable text appears when a coupon is applied or none
                    // are available, unless the user declined activities. Example: coupon_pay 500
                    // with two activities available shows the not-shareable text.
                    view.showActivityInfo("活动与优惠券不可共享", R.color.color_262626, false)
                } else {
                    val list = result.avai_activities
                    // The count of available activities appears only in the opt-out case.
                    view.showActivityCount("(${list?.size}个活动)")
                    view.showActivityInfo("不使用活动优惠", R.color.color_262626, false)
                }
            }
        }
    }

    /**
     * 显示优惠券
     *
     * @param result
     */
    private fun showCoupons(result: CalcResult) {
        couponPay = result.coupon_pay
        val carCouponlist = result.coupons
        if ((carCouponlist?.size ?: 0) > 0) {
            // couponIds is replaced by the coupons the server applied, or cleared, so coupons
            // absent from the reply are not sent next time.
            couponIds = result.coupons ?: ArrayList()
        } else {
            couponIds.clear()
        }
        // 已使用优惠券时显示抵扣金额
        if (couponPay != 0) {
            view.showCouponInfo(UiHelper(context).formatAmount(couponPay), R.color.color_6, false)
        } else {
            // 没有可用优惠券
            if (UiHelper(context).isEmptyList(result.avai_coupons) || result.avai_coupons?.size == 0) {
                view.showCouponInfo("暂无可用优惠券", R.color.color_969696, true)
            } else {
                // 有可用优惠券，因此要判断是否选择了不使用优惠券
                if (!noCouponSelected && !isActivityCouponExclusive(result)) {
                    // Reached with no coupon applied and some available, so
                    // isActivityCouponExclusive reduces to: no activity applied and activities
                    // available. The not-shareable text appears when an activity is applied or
                    // none exist, unless the user declined coupons.
                    view.showCouponInfo("活动与优惠券不可共享", R.color.color_262626, false)
                } else {
                    view.showCouponInfo("不使用优惠券", R.color.color_262626, false)
                }
            }
        }
        val list = result.avai_coupons
        // The available-coupon count is shown whether or not a coupon is applied.
        if ((list?.size ?: 0) > 0) {
            view.showCouponCount("(${list?.size}张可用)")
        } else {
            view.showCouponCount("")
        }
    }

    /**
     * 车币数据
     */
    private fun showWkcoin(result: CalcResult) {
        // 车币的提示信息
        wkcoinPayPrompt = result.wkcoin_pay_prompt ?: ""

        wkcoinAvailPay = result.wkcoin_avai_pay
        // When coins are off, the local figure is forced to 0 whatever the server says, which
        // clears the info text below.
        wkcoinPay = if (useWkcoin) result.wkcoin_pay else 0
        //车币
        view.showWkCoinCount(if (wkcoinAvailPay > 0) "($wkcoinAvailPay" + "个)" else "(无可用)")
        view.showWkCoinInfo(if (wkcoinPay != 0) UiHelper(context).formatAmount(wkcoinPay) else "")
        // 车币按钮是否选中
        val wkcoinPaySwitch = result.wkcoin_pay_switch
        // The checked and visible states come straight from the server flags, not from useWkcoin.
        view.setWkCoinChecked(wkcoinPaySwitch)
        // 车币布局的显示状态
        val wkcoinPayHide = result.wkcoin_pay_hide
        view.setWkCoinLayoutVisible(wkcoinPayHide)
    }

    /**
     * 构建下单请求实体类
     *
     * @return
     */
    private fun buildSubmitOrderRequest(): SubmitOrderRequest {
        val request = SubmitOrderRequest()

        // plan_id comes from the last successful calcPrice; most other fields repeat the pricing
        // inputs.
        request.plan_id = planId
        request.fuel = "2"
        request.bounds = "0"

        // 渠道信息
        request.channel = ChannelUtils.getAppCode()
        // 用户UID
        request.uid = UserPrefs(context).uid

        // 车型
        request.car_type_id = carTypeId

        // 保险信息
        request.basic_insurance = basicInsurance.toString()
        request.additional_insurance = additionalInsurance.toString()
        // hour_insurance is sent here but not in pricing requests.
        request.hour_insurance = hourInsurance.toString()
        // 城市
        request.city = UserLocationUtil(context).getSelectedCityName()

        // 取车信息
        request.start_time = startTime
        request.siteid = siteId
        request.location = pickupSite?.location
        request.address = pickupSite?.address

        // 还车信息
        request.end_time = endTime
        request.return_siteid = returnSiteId
        request.return_location = returnSite?.location
        request.return_address = returnSite?.address

        // 活动
        request.activity_id = activityId

        // 优惠券
        request.coupons = couponIds
        // Unlike buildCalcRequest, coupons is always set, even when empty, and the coupon
        // deduction is echoed back.
        request.coupon_pay = couponPay.toString()

        // 车币
        if (useWkcoin) {
            request.wkcoin_pay = wkcoinPay.toString()
        }

        // 优惠
        request.`switch` = switches

        // 选中的附加服务
        optionalServiceIds.clear()
        // Checked service ids are collected again here, while selectedViewHolders is left
        // untouched.
        var i = 0
        val j = viewHolders.size
        while (i < j) {
            val item = viewHolders[i]
            if (item.checkBox.isChecked()) {
                // selectedId is added as it is, without the empty-string fallback used in
                // buildCalcRequest.
                optionalServiceIds.add(item.selectedId)
            }
            i++
        }
        if (optionalServiceIds.size > 0) {
            request.optional_service = optionalServiceIds
        }

        // 被保人
        if (view.isServiceValid()) {
            val result = view.getInsuredPersons()
            request.insured = result
        }

        // 活动编码
        if (!activityCode.isNullOrEmpty()) {
            request.activity_code = activityCode
        }

        if (!payId.isNullOrEmpty()) {
            request.pay_id = payId
        }

        // 邀请码
        if (!inviterCode.isNullOrEmpty()) {
            request.inviter_code = inviterCode
        }
        return request
    }

    /**
     * 请求提交订单
     *
     * @param request
     */
    fun submitOrder(request: SubmitOrderRequest) {
        val single = ApiManager.getInstance(context).apiService.addOrder(ApiManager.getInstance(context).signRequest(request))
        single.timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> { disposable -> view.onStart2() })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<SubmitOrderResult>(this) {
                    override fun onSuccess(result: SubmitOrderResult) {
                        view.onFinish()
                        // A reply without an order id ends here, and the submit button stays as
                        // submit() left it.
                        if (!result.orderid.isNullOrEmpty()) {
                            val request = buildOrderDetailRequest(result.orderid)
                            requestOrderDetail(request)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.logDebug("/order/add" + " ********** " + "onError" + "::" + e)
                        // Both error paths turn submitting back on so the user can retry.
                        view.updateSubmitState(true)
                    }

                    override fun dispatchError(e: ApiException?) {
                        super.dispatchError(e)
                        LogUtil.logDebug("/order/add" + " ********** " + "apiException" + "::" + e)
                        view.updateSubmitState(true)
                    }
                })

    }

    /**
     * 组装订单详情请求实体类
     */
    fun buildOrderDetailRequest(orderId: String?): OrderDetailRequest {
        val request = OrderDetailRequest()
        // 用户UID
        request.uid = UserPrefs(context).uid
        // 订单ID
        request.orderid = orderId
        return request
    }

    /**
     * 查看订单详情
     */
    fun requestOrderDetail(request: OrderDetailRequest) {
        val single = ApiManager.getInstance(context).apiService.getOrderDetail(ApiManager.getInstance(context).signRequest(request))
        single.timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> { disposable -> view.onStart2() })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OrderDetailResult>(this) {
                    override fun onSuccess(detailResult: OrderDetailResult) {
                        view.onFinish()
                        // The cashier opens only when a RENT deposit entry exists with status_code
                        // 2; every other case opens the order detail by id.
                        val statusBean = UiHelper(context).findDeposit(detailResult, "RENT")
                        if (statusBean != null && statusBean.status_code == 2) {
                            // 跳转收银台
                            view.goToCashier(detailResult)
                        } else {
                            // 跳转订单详情
                            view.goToOrderDetail(detailResult.orderid ?: "")
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        LogUtil.logDebug("/order/add" + "  " + "requestOrderDetail" + " ********** " + "onError" + "::" + e)
                        // This step runs only after addOrder returned an order id; its errors
                        // still turn submitting back on.
                        view.updateSubmitState(true)
                    }

                    override fun dispatchError(e: ApiException?) {
                        super.dispatchError(e)
                        LogUtil.logDebug("/order/add" + "  " + "requestOrderDetail" + " ********** " + "apiException" + "::" + e)
                        view.updateSubmitState(true)
                    }
                })
    }

    fun openServiceNotice() {
        HelpPageNavigator(context).openCustomerService()
    }

    // 详情
    fun openRules() {
        HelpPageNavigator(context).openDiscountPage()
    }

    /***
     * 打开活动界面
     * @param activity
     */
    fun openActivities(activity: Activity) {
        // 判断是否有网络,若没有则提示无网络
        if (NetworkWebUtils.checkNetworkOrToast(activity)) {
            // A true result from checkNetworkOrToast stops here, as in each opener below.
            return
        }
        val intent = Intent(activity, ActivitiesDiscountActivity::class.java)
        // Nothing opens when the last pricing listed no available activities; the current
        // activityId is passed as the preselection.
        if (availActivities.size > 0) {
            intent.putExtra("list", availActivities)
            intent.putExtra("select", activityId)
            activity.startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
        }
    }

    /**
     * 打开优惠券界面
     * @param activity
     */
    fun openCoupons(activity: Activity) {
        // 判断是否有网络,若没有则提示无网络
        if (NetworkWebUtils.checkNetworkOrToast(activity)) {
            return
        }

        // Needs a finished pricing: before the first success, or when no coupons are available,
        // nothing opens.
        calcResult?.let {
            val size: Int = if (it.avai_coupons == null) {
                0
            } else {
                it.avai_coupons?.size ?: 0
            }
            if (size > 0) {
                val intent = Intent(activity, CouponActivity::class.java)
                intent.putExtra("BUNDLE_EXTRA_KEY", "Book")
                intent.putExtra("CouponsList", calcResult?.avai_coupons)
                if (couponIds.size > 0)
                    // The currently applied coupon ids are passed so the coupon screen can
                    // preselect them.
                    intent.putExtra("defSelectedCoupon", couponIds)
                activity.startActivityForResult(intent, REQUEST_CODE_COUPON)
            }
        }
    }

    /**
     * 调用接口查询
     *
     * @param checked
     */
    fun toggleWkcoin(checked: Boolean) {
        // 判断是否有网络,若没有则提示无网络
        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            // With no network the switch is flipped back to its previous state and nothing is
            // repriced.
            view.setWkCoinChecked(!checked)
            return
        }
        // No spendable coins forces the switch off without repricing.
        if (wkcoinAvailPay == 0) {
            view.setWkCoinChecked(false)
            return
        }

        if (!wkcoinPayPrompt.isNullOrEmpty()) {
            // A server prompt blocks the toggle: the message is shown, useWkcoin stays unchanged
            // and the switch is not reset here.
            view.onError2(wkcoinPayPrompt)
            return
        }

        useWkcoin = checked

        // Repricing reads useWkcoin; showWkcoin then zeroes wkcoinPay when coins are off.
        calcPrice(buildCalcRequest())
    }

    fun openInsuranceInfo() {
        HelpPageNavigator(context).openReservationNotes()
    }

    fun openDeposit() {
        HelpPageNavigator(context).openRefundRules()
    }

    // 租车协议
    fun openPolicy() {
        HelpPageNavigator(context).openCarAgreement()
    }

    fun openCostDetail() {
        // 判断网络，提示无网络
        if (NetworkWebUtils.checkNetworkOrToast(context)) return
        // Needs a finished pricing; the cost detail screen gets that result plus both times and
        // the car's hour and day prices as strings.
        if (calcResult == null) return
        // 取出必要的参数
        val result = calcResult!!
        val startTime = startTime ?: ""
        val endTime = endTime ?: ""
        val hourPrice = carTypeDetail?.prices?.hour
        val dayPrice = carTypeDetail?.prices?.day
        CostDetailActivity.startForCalc(context, result, startTime, endTime, hourPrice.toString(), dayPrice.toString())
    }

    fun openHelp() {
        HelpPageNavigator(context).openInsuranceService()
    }

    /**
     * 提交
     */
    fun submit(context: Context) {
        // 验证被保人信息
        if (view.isServiceValid()) {
            val result = view.getInsuredPersons()
            // Insured persons are required only when the view reports the service section valid.
            if (result.size <= 0) {
                view.onError2("您还没有被保人哦，赶紧添加吧~")
                return
            }
        }
        // 验证是否超时
        if (DateUtil.isExpired(startTime)) {
            // A start time already in the past stops submission before anything is sent.
            view.setBookTimeLimit("取车时间需要在当前时间之后")
            return
        }
        // Submitting is disabled before the request goes out; the error callbacks in submitOrder
        // and requestOrderDetail turn it back on.
        view.updateSubmitState(false)
        val request = buildSubmitOrderRequest()
        submitOrder(request)
    }

    /**
     * 保存父控件对子view的引用
     *
     * @param viewHolderList 集合传值
     */
    fun setViewHolders(viewHolderList: ArrayList<OptionalServiceView.ServiceItemHolder>) {
        // These holders are what both request builders read for checked services and what
        // showInsurance writes prices into; before this call no optional service is sent.
        this.viewHolders = viewHolderList
    }

    fun refreshCalc() {
        // Rebuilds the request from the current fields and reprices, like every other change.
        calcPrice(buildCalcRequest())
    }

    /**
     * 检查是否未使用活动和优惠券，且二者都有可用
     *
     * @param calcResult
     * @return
     */
    private fun isActivityCouponExclusive(calcResult: CalcResult): Boolean {
        // True only when neither an activity nor a coupon is applied and both have available
        // entries. Example: activity null with 3 available and coupon_pay 0 with 2 available gives
        // true; any applied coupon gives false.
        return (calcResult.activity == null && calcResult.avai_activities?.size ?: 0 > 0)
                &&
                (calcResult.coupon_pay == 0 && calcResult.avai_coupons?.size ?: 0 > 0)
    }

    companion object {
        /**
         * Request codes passed to startActivityForResult and matched in handleActivityResult.
         */
        private const val REQUEST_CODE_ACTIVITY = 152
        private const val REQUEST_CODE_COUPON = 153
    }
}
