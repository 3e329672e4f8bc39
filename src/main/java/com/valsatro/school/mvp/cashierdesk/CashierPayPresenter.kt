/*
 * Runs a cashier screen. It reads an action and an order from the launching intent, fetches the
 * user's available balance, and then works out a pay type code, an amount and a default pay
 * method. It pushes these to the view. Mutable fields carry this state between calls: initData
 * must run only after both the extras and the balance are known, because choosing a method
 * compares the balance with the amount. After the user picks a method, pay() either pays the order
 * or, for settlement, recharges and then hands off to a balance step. External payment results
 * come back through onPayResult. A per-second countdown, started for the relet type, is held in a
 * disposable that the screen must release.
 */
package com.valsatro.school.mvp.cashierdesk

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.valsatro.school.R
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.valsatro.school.mvp.orderlist.pay.PayLoadActivity
import com.valsatro.school.mvp.orderlist.pay.result.PayStatusActivity
import com.valsatro.school.mvp.orderlist.pay.result.PaySuccessActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.AccountResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderPayRequest
import com.ixvevik.sineo.library.bean.OrderPayResult
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.PayMethodAvaiBean
import com.ixvevik.sineo.library.bean.RechargeRequest
import com.ixvevik.sineo.library.bean.RechargeResult
import com.ixvevik.sineo.library.bean.UserDetailRequestBean
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UiHelper
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * One presenter per cashier screen; every field below is per-instance state that is filled in by
 * loadIntentExtras and loadBalance and then read by the pay methods.
 */
class CashierPayPresenter(context: Context, view: CashierDeskContract.View2) :
    BasePresenter<CashierDeskContract.View2>(context, view), CashierDeskContract.Presenter {

    /**
     * Null until initData runs; afterwards holds one of the codes 1, 2, 3, 4 or 12 returned by
     * resolvePayType.
     */
    private var mPayType: Int? = null
    /**
     * Whole amount as shown to the user; the pay and recharge requests send it multiplied by 100.
     */
    private var mPayAmount: Int = 0
    /**
     * Id of the selected pay method; -1 when no method list is available. Ids 6, 7 and 8 are
     * WeChat, Alipay and account balance, per the comments in filterPayMethods.
     */
    private var mPayMethod: Int? = null
    private var mAction: String = ""

    private var mOrderResult: OrderDetailResult? = null
    /**
     * Holds the relet countdown subscription so that it can be disposed when the countdown
     * completes or through disposeTimer.
     */
    private var mDisposable: Disposable? = null
    private var mPayMethodName: String? = null
    private var mUserBalance: Int = 0
    /**
     * Only set for the PAY_SETTLEMENT action; it becomes the amount for pay type 4.
     */
    private var mMorePay: Int? = null
    private var mSettlementPayMethodAvaiList: ArrayList<PayMethodAvaiBean>? = null

    fun loadIntentExtras(intent: Intent) {
        // Calling toString on a null string gives the text "null", so mAction is never null; a
        // missing extra therefore maps to the else branch of resolvePayType, which is type 3.
        mAction = intent.extras?.getString("BUNDLE_EXTRA_KEY").toString()
        mOrderResult = intent.extras?.getSerializable("ORDER_RESULT") as OrderDetailResult?
        if (mAction == "PAY_SETTLEMENT") {
            // Bundle.getInt returns 0 for a missing key, so a settlement without MorePay ends up
            // with an amount of 0.
            mMorePay = intent.extras?.getInt("MorePay")
            mSettlementPayMethodAvaiList =
                    intent.extras?.getSerializable("SETTLEMENT_PAY_METHOD") as ArrayList<PayMethodAvaiBean>?
        }
        // Called last so that initData, which runs from the balance callbacks, sees the extras set
        // above.
        loadBalance()
    }

    /**
     * Every outcome (success, generic error or API error) ends in initData and refreshPayView, so
     * the screen always renders; on failure the balance is treated as 0.
     */
    fun loadBalance() {
        val accountRequestBean = UserDetailRequestBean()
        accountRequestBean.uid = UserPrefs(context).uid
        ApiManager.getInstance(context).apiService
                .getAccountAmount(
                        ApiManager.getInstance(context).signRequest(accountRequestBean)
                )
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<AccountResult>(this) {
                    override fun onSuccess(response: AccountResult) {
                        view.onFinish()
                        // A missing balance counts as 0, which blocks balance payment for any
                        // positive amount.
                        mUserBalance = response.available_amount ?: 0
                        initData()
                        refreshPayView(mPayType, mOrderResult)
                    }

                    override fun onError(e: Throwable) {
                        view.onFinish()
                        mUserBalance = 0
                        initData()
                        refreshPayView(mPayType, mOrderResult)
                    }

                    override fun dispatchError(e: ApiException) {
                        super.dispatchError(e)
                        view.onFinish()
                        mUserBalance = 0
                        initData()
                        refreshPayView(mPayType, mOrderResult)
                    }
                })
    }

    /**
     * The order matters: the amount depends on the type, and choosePayMethod reads both the type
     * and the amount.
     */
    private fun initData() {
        mPayType = resolvePayType(mAction)
        LogUtil.logDebug("OrderPay initData : mPayType-----> $mPayType")
        mPayAmount = resolvePayAmount(mPayType)
        LogUtil.logDebug("OrderPay initData : mPayAmount-----> $mPayAmount")
        mPayMethod = choosePayMethod()
        LogUtil.logDebug("OrderPay initData : mPayMethod-----> $mPayMethod")
    }

    /**
     * Maps the intent action to a numeric pay type; any unknown action, including "null", falls
     * back to 3, the same as RENT.
     */
    private fun resolvePayType(action: String?): Int? {
        return when (action) {
            "DEPOSIT_FOR_CAR" -> 1

            "DEPOSIT_FOR_ILLEGAL" -> 2

            "RENT" -> 3

            "PAY_SETTLEMENT" -> 4
            "PAY_RELET" -> 12

            else -> 3
        }
    }

    /**
     * The parameter is called with mPayType. Deposit amounts are truncated with toInt, so a
     * deposit of 99.9 gives 99; the relet total is used as given.
     */
    private fun resolvePayAmount(payMethod: Int?): Int {
        return when (payMethod) {
            3 -> {
                UiHelper(context).findDeposit(mOrderResult, "RENT")?.amount?.toInt() ?: 0
            }

            1 -> {
                UiHelper(context).findDeposit(mOrderResult, "DEPOSIT_FOR_CAR")?.amount?.toInt() ?: 0
            }

            2 -> {
                UiHelper(context).findDeposit(mOrderResult, "DEPOSIT_FOR_ILLEGAL")?.amount?.toInt() ?: 0
            }

            12 -> {
                mOrderResult?.relet?.total_amount ?: 0
            }

            4 -> mMorePay ?: 0
            else -> 0
        }
    }

    /**
     * Picks a default method in three stages: first the cached last-used method, then the first
     * entry flagged check == 1, then the first entry in the list. Example: the cached id is 8, the
     * balance is 50 and the amount is 100; the loop breaks out, and the first checked entry is
     * chosen instead.
     */
    private fun choosePayMethod(): Int {
        val list = getPayMethodList(mPayType)
        for (bean in list) {
            // getPayment returns -1 when nothing has been cached yet, so that case skips straight
            // to the checked flag.
            if (AppCache(context).getPayment() != -1 && bean.id == AppCache(context).getPayment()) {//缓存中有上次缓存的支付方式
                if (bean.id != 8 || mUserBalance >= mPayAmount) {//非余额支付或用户余额足够
                    mPayMethodName = bean.name
                    return bean.id
                }
                // Once the cached id has been found but rejected for insufficient balance, there
                // is no need to scan the rest of the list.
                break
            }
        }
        // forEach is inline, so the return inside the lambda exits choosePayMethod itself.
        list.forEach {
            if (it.check == 1) {
                mPayMethodName = it.name
                return it.id
            }
        }

        if (!UiHelper(context).isEmptyList(list)) {
            mPayMethodName = list[0].name
            return list[0].id
        }

        // Returned only when the list is empty; the view then gets -1 to select.
        return -1
    }

    /**
     * Each deposit type pulls its list from the matching deposit record, and settlement pulls it
     * from the intent list; all of these pass through filterPayMethods. Relet uses its list
     * unfiltered.
     */
    private fun getPayMethodList(payMethod: Int?): ArrayList<PayMethodAvaiBean> {
        return when (payMethod) {
            3 -> filterPayMethods(
                    UiHelper(context).findDeposit(
                            mOrderResult,
                            "RENT"
                    )?.pay_method_avai ?: ArrayList()
            )

            1 -> filterPayMethods(
                    UiHelper(context).findDeposit(
                            mOrderResult,
                            "DEPOSIT_FOR_CAR"
                    )?.pay_method_avai ?: ArrayList()
            )

            2 -> filterPayMethods(
                    UiHelper(context).findDeposit(
                            mOrderResult,
                            "DEPOSIT_FOR_ILLEGAL"
                    )?.pay_method_avai ?: ArrayList()
            )

            12 -> mOrderResult?.relet?.pay_method_avai ?: ArrayList()

            4 -> filterPayMethods(mSettlementPayMethodAvaiList ?: ArrayList())
            else -> defaultPayMethods()
        }
    }

    /**
     * Keeps only the whitelisted method ids, preserving their original order; entries with any
     * other id are dropped, so the result can be empty.
     */
    private fun filterPayMethods(originalList: ArrayList<PayMethodAvaiBean>): ArrayList<PayMethodAvaiBean> {
        // newList是 最终返回给前端的 payMethodList
        val newList = ArrayList<PayMethodAvaiBean>()
        originalList.forEach {
            if (it.id == 0 ||
                    it.id == 14 ||
                    it.id == 17 ||
                    it.id == 6 ||  // 6 : 微信支付
                    it.id == 7 ||  // 7 : 支付宝支付
                    it.id == 8  // 8 : 账户余额支付
            ) {
                newList.add(it)
            }
        }
        return newList
    }

    /**
     * Built-in list used for any type not matched in getPayMethodList; WeChat carries the checked
     * flag, so it wins the second stage of choosePayMethod.
     */
    private fun defaultPayMethods(): ArrayList<PayMethodAvaiBean> {
        val list = ArrayList<PayMethodAvaiBean>()
        list.add(PayMethodAvaiBean(6, "微信支付", "", 1))
        list.add(PayMethodAvaiBean(7, "支付宝支付", "", 0))
        list.add(PayMethodAvaiBean(8, "账户余额支付", "", 0))
        return list
    }

    /**
     * For type 12, showReletInfo runs after the generic prompt and title are set, so it replaces
     * both of them with relet-specific text.
     */
    private fun refreshPayView(payType: Int?, orderResult: OrderDetailResult?) {
        // The payment deadline prompt is only made visible for rent and relet.
        view.setPayPromptVisible(payType == 3 || payType == 12)
        view.showPrompt(
                "请于" + DateUtil.getTimeAfter30Min(
                        orderResult?.accept_time
                ) + "前完成支付"
        )
        // getTimeAfter30Min is fed the order's accept_time, so the deadline shown is derived from
        // when the order was accepted.
        view.showAmount(mPayAmount)
        view.showProject(getPayTitle(payType))
        if (payType == 12) {
            showReletInfo()
        }
        view.setDepositLayoutVisible(payType == 1 || payType == 2)
        view.showDepositPrompt(getPayDescription(payType))
        // Passes both the balance and the amount so the view can compare them for the balance
        // entry.
        view.notifyItemChanged(mUserBalance, mPayAmount)
        LogUtil.logDebug("PayMethodList =====> " + getPayMethodList(payType))
        // The list is rebuilt here rather than reused from logging, so the view receives a fresh
        // instance.
        view.showMethods(getPayMethodList(payType))
        view.selectMethod(mPayMethod ?: -1)
    }

    /**
     * Shows the relet description, the lease length and a live countdown to the auto-cancel time.
     */
    private fun showReletInfo() {
        val description = mOrderResult?.relet?.description
        view.setPromptVisible(!TextUtils.isEmpty(description))
        view.showDescription(mOrderResult?.relet?.description ?: "")
        val startTime = mOrderResult?.relet?.start_time
        val endTime = mOrderResult?.relet?.end_time
        view.showPrompt("续租租期" + DateUtil.getTimeDifference(startTime, endTime) + "钟")
        view.showProject("距支付结束还有")
        val autoCancelTime = mOrderResult?.relet?.auto_cancel_time
        // intervalRange(0, n, 0, 1 s) emits n ticks, one per second, starting immediately.
        // Example: 90 seconds until cancel gives 90 ticks, after which doOnComplete closes the
        // page.
        mDisposable = io.reactivex.Observable.intervalRange(
                0,
                DateUtil.getSecondsUntil(autoCancelTime), 0, 1, TimeUnit.SECONDS
        )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Long> {
                    // The remaining time is recomputed from auto_cancel_time on every tick rather
                    // than derived from the tick counter.
                    val remainTime =
                            DateUtil.formatRemainingTime(mOrderResult?.relet?.auto_cancel_time)
                    view.showProjectTime(remainTime)
                })
                .doOnComplete(Action {
                    // Reaching the auto-cancel time closes the cashier page.
                    mDisposable?.dispose()
                    view.closePage()
                })
                .subscribe()
    }

    /**
     * Types 4 and 12 keep the generic title; for 12 it is overwritten by showReletInfo anyway.
     */
    private fun getPayTitle(type: Int?): String {
        var title = "应付金额"
        when (type) {
            1 -> title = "车辆押金"
            2 -> title = "违章押金"
            3 -> title = "预付租金"
        }
        return title
    }

    /**
     * Only the two deposit types have a description; every other type gets an empty string.
     */
    private fun getPayDescription(type: Int?): String {
        var title = ""
        when (type) {
            1 -> title = context.getString(R.string.car_deposit_describe)
            2 -> title = context.getString(R.string.car_deposit_illegal_describe)
        }
        return title
    }

    /**
     * Ignores taps on a null entry and on balance payment when the balance is below the amount,
     * which is the same rule choosePayMethod applies.
     */
    fun onPayMethodSelected(payMethod: PayMethodAvaiBean?) {
        if (payMethod == null) {
            return
        }
        if (payMethod.id == 8 && mUserBalance < mPayAmount) {//余额不足时不能选择余额支付
            return
        }

        mPayMethod = payMethod.id
        mPayMethodName = payMethod.name
        view.selectMethod(payMethod.id)
        LogUtil.logDebug("当前点击:" + payMethod.name + ",支付方式:" + payMethod.id)
    }

    fun pay() {
        // The WeChat install check only blocks method 6; other methods proceed regardless.
        if (!AppInstallChecker(context).isWeChatInstalled() && mPayMethod == 6) {
            view.onError2("请先安装微信")
            return
        }

        // Type 4 (settlement) goes through recharge; every other type is paid directly against the
        // order.
        if (mPayType != 4) {//正常支付
            payOrder()
        } else {//结算支付
            recharge()
        }
    }

    /**
     * 订单支付
     */
    fun payOrder() {
        // Missing type or method values are sent as -1.
        val orderPayRequest = OrderPayRequest()
        orderPayRequest.orderid = mOrderResult?.orderid
        orderPayRequest.pay_type = mPayType ?: -1
        // Example: an amount of 25 is sent as 2500.
        orderPayRequest.amount = mPayAmount * 100
        orderPayRequest.pay_method = mPayMethod ?: -1
        ApiManager.getInstance(context).apiService
                .payOrder(
                        ApiManager.getInstance(context).signRequest(orderPayRequest)
                )
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OrderPayResult>(this) {
                    override fun onSuccess(response: OrderPayResult) {
                        view.onFinish()
                        // 缓存最后一次支付方式 保障下次进入后默认选择上一次的支付方式
                        AppCache(context).setPayment(mPayMethod ?: -1)

                        // Balance payment that the server confirms with tn "0" is already
                        // complete; anything else needs the external pay flow, launched with
                        // payWay 0.
                        if (mPayMethod == 8 && response.tn == "0") {//余额支付成功
                            navigateToPaySuccess()
                        } else {//第三方支付
                            LogUtil.logDebug("第三方支付")
                            startPayLoadActivity(
                                    response.pay_method,
                                    response.tn,
                                    response.order_str,
                                    response.url,
                                    "",
                                    "",
                                    0
                            )
                        }
                    }

                    // On an API error only the loading state is cleared; the user stays on the
                    // cashier screen.
                    override fun dispatchError(e: ApiException) {
                        super.dispatchError(e)
                        view.onFinish()
                    }
                })
    }

    /**
     * 结算补付：非余额支付时发起充值
     */
    fun recharge() {
        if (mPayMethod != 8) {
            val rechargeRequest = RechargeRequest()
            rechargeRequest.uid = UserPrefs(context).uid
            rechargeRequest.pay_method = mPayMethod ?: -1
            rechargeRequest.amount = mPayAmount * 100
            ApiManager.getInstance(context).apiService
                    .recharge(
                            ApiManager.getInstance(context).signRequest(rechargeRequest)
                    )
                    .timeout(10000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResultObserver<RechargeResult>(this) {

                        override fun onSuccess(response: RechargeResult) {
                            view.onFinish()
                            // 缓存最后一次支付方式 保障下次进入后默认选择上一次的支付方式
                            AppCache(context).setPayment(mPayMethod ?: -1)

                            // tn "0" means no external payment is needed, so the balance step
                            // follows immediately.
                            if (response.tn == "0") {//余额支付成功
                                payByBalance()
                            } else {
                                startPayLoadActivity(
                                        response.pay_method,
                                        response.tn,
                                        response.pay_str,
                                        response.url ?: "",
                                        response.disable_pay_channels ?: "",
                                        response.enable_pay_channels ?: "",
                                        1
                                )
                            }
                        }

                        // Clears the loading state after the base class has handled the error.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.onFinish()
                        }

                        override fun dispatchError(e: ApiException) {
                            super.dispatchError(e)
                            view.onFinish()
                        }
                    })
        } else {
            payByBalance()
        }
    }

    /**
     * 跳转至支付界面
     */
    private fun startPayLoadActivity(
        payMethod: Int?,
        tn: String?,
        payAliParams: String?,
        payUrl: String?,
        payAliDisable: String,
        payAliEnable: String,
        payWay: Int
    ) {
        // Packs everything PayLoadActivity needs into a single bean, including the current type,
        // amount and order.
        val payInfoBean = PayInfoBean()
        payInfoBean.pay_method = payMethod
        payInfoBean.pay_type = mPayType
        payInfoBean.pay_amount = mPayAmount.toFloat()
        payInfoBean.pay_tn = tn
        payInfoBean.pay_ali_params = payAliParams
        payInfoBean.pay_ali_disable = payAliDisable
        payInfoBean.pay_ali_enable = payAliEnable
        // payOrder passes 0 and recharge passes 1.
        payInfoBean.pay_way = payWay//0：订单支付，1：其他支付
        payInfoBean.order_info = mOrderResult
        payInfoBean.pay_url = payUrl
        PayLoadActivity.start(context, payInfoBean)//跳转至支付界面
    }

    /**
     * 打开订单详情
     */
    fun openOrderDetail() {
        // CLEAR_TOP together with SINGLE_TOP brings an existing order detail screen back to the
        // front instead of stacking a new one.
        val intent = Intent(context, OrderDetailActivity::class.java)
        intent.putExtra("ORDER_ID", mOrderResult?.orderid)
        intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    /**
     * Stops the relet countdown so its ticks no longer reach the view.
     */
    fun disposeTimer() {
        mDisposable?.dispose()
    }


    /**
     * Any non-zero pay_result goes to the status page. A successful order payment shows the
     * success page, while a successful settlement top-up continues to the balance step.
     */
    fun onPayResult(info: PayInfoBean) {
        if (info.pay_result != 0) {
            navigatePayStatus(info)
        } else {
            if (mPayType != 4) {
                showPaySuccess(info)
            } else {
                payByBalance()
            }
        }
    }

    /**
     * Used when balance payment completes inside payOrder; pay_result 0 marks success for the
     * success page.
     */
    private fun navigateToPaySuccess() {
        val payInfoBean = PayInfoBean()
        payInfoBean.order_info = mOrderResult
        payInfoBean.pay_result = 0
        payInfoBean.pay_type = mPayType
        val gotoPaySuccess = Intent(context, PaySuccessActivity::class.java)
        gotoPaySuccess.putExtra("PAY_RESULT", payInfoBean)
        context.startActivity(gotoPaySuccess)
        view.closePage()
    }

    /**
     * 余额支付
     */
    private fun payByBalance() {
        // No request is made here; the bean, with tn "0", is handed to the view through
        // publishPayResult.
        val payInfoBean = PayInfoBean()
        payInfoBean.pay_method = mPayMethod
        payInfoBean.pay_amount = mPayAmount.toFloat()
        payInfoBean.pay_tn = "0"
        payInfoBean.pay_type = mPayType
        view.publishPayResult(payInfoBean)
    }

    private fun showPaySuccess(payInfoBean: PayInfoBean?) {
        val gotoPaySuccess = Intent(context, PaySuccessActivity::class.java)
        // The nullable bean is cast to Serializable so that putExtra stores it as a serializable
        // extra.
        gotoPaySuccess.putExtra("PAY_RESULT", payInfoBean as Serializable?)
        context.startActivity(gotoPaySuccess)
        view.closePage()
    }

    private fun navigatePayStatus(payInfoBean: PayInfoBean?) {
        val payStatus = Intent(context, PayStatusActivity::class.java)
        // The status page receives the bean from the external flow unchanged, including its
        // non-zero pay_result.
        payStatus.putExtra("PAY_RESULT", payInfoBean as Serializable?)
        context.startActivity(payStatus)
        view.closePage()
    }


}
