/*
 * Drives the order detail screen: it reads an order id from the launching intent, fetches the
 * order from the API and pushes the result into the view in fixed steps. The shared fields
 * (orderDetail, reletBean, the sites and locations) are filled on each successful load and read
 * later by the click handlers, so most actions do nothing or send empty values until a load has
 * finished. Each per-status renderer in updateByStatus sets the whole header, card and refresh
 * state for its status. Pay, cancel and edit flows either start other screens for a result, which
 * handleActivityResult turns into a reload, or call the API and reload on success.
 */
package com.valsatro.school.mvp.orderlist.orderdetail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.alipay.sdk.app.PayTask
import com.valsatro.school.R
import com.valsatro.school.mvp.car.list.CarTypesListActivity
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity
import com.valsatro.school.mvp.orderlist.advanceback.AdvanceBackActivity
import com.valsatro.school.mvp.orderlist.cancel.OrderCancelActivity
import com.valsatro.school.mvp.orderlist.checkcarlist.CheckCarListActivity
import com.valsatro.school.mvp.orderlist.complain.ComplainActivity
import com.valsatro.school.mvp.orderlist.costdetail.CostDetailActivity
import com.valsatro.school.mvp.orderlist.evaluate.EvaluateActivity
import com.valsatro.school.mvp.orderlist.relet.ReletActivity
import com.valsatro.school.mvp.orderlist.settlementforrenter.SettlementForRenterActivity
import com.valsatro.school.mvp.school.SchoolActivity
import com.valsatro.school.mvp.site.info.SiteDetailActivity
import com.valsatro.school.utils.HelpPageNavigator
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.CheckModifyOrderRequest
import com.ixvevik.sineo.library.bean.CheckModifyOrderResult
import com.ixvevik.sineo.library.bean.CreditFailedRequest
import com.ixvevik.sineo.library.bean.LocationBean
import com.ixvevik.sineo.library.bean.OrderBaseRequest
import com.ixvevik.sineo.library.bean.OrderDetailRequest
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderPayRequest
import com.ixvevik.sineo.library.bean.OrderPayResult
import com.ixvevik.sineo.library.bean.OrderShareResult
import com.ixvevik.sineo.library.bean.PayResult
import com.ixvevik.sineo.library.bean.ReletBean
import com.ixvevik.sineo.library.bean.SiteBean
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.AnalyticsUtil
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.Constants
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.DensityUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.MapNavigator
import com.ixvevik.sineo.library.util.MoneyFormatter
import com.ixvevik.sineo.library.util.UiHelper
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class OrderDetailPresenter(
    context: Context,
    view: OrderDetailContract.OrderDetailView,
) : BasePresenter<OrderDetailContract.OrderDetailView>(context, view),
    OrderDetailContract.OrderDetailPresenter {

    /**
     * Set from the intent by loadOrderId, then replaced by the server's orderid on every render,
     * so later requests use the id the server returned.
     */
    private var orderId: String? = null
    /**
     * The last successfully loaded order; every action handler reads it, and it stays null until
     * the first load succeeds.
     */
    private var orderDetail: OrderDetailResult? = null
    /**
     * Null when the order has no relet; openAdvanceBack, payRelet and the relet card choose their
     * branch on this.
     */
    private var reletBean: ReletBean? = null
    /**
     * Pickup and return sites and their locations are cached on each render for openSiteDetail,
     * navigateToSite and callSite.
     */
    private var pickupSite: SiteBean? = null
    private var returnSite: SiteBean? = null
    private var pickupLocation: LocationBean? = null
    private var returnLocation: LocationBean? = null
    /**
     * Copied from the loaded order; only the retry check in loadOrderDetail reads it.
     */
    private var status: Int? = null

    /**
     * Reloads the detail when a push broadcast names this same order, so the page follows status
     * changes made elsewhere without a manual refresh.
     */
    private val orderStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            // Any other action, a null intent or a missing push extra ends here without parsing.
            if (intent == null || action != "BROADCAST_JPUSH_ORDER_STATUS_CHANGED" || intent.hasExtra("cn.jpush.android.EXTRA").not()) {
                return
            }
            val extras = intent.extras ?: return
            val payload = extras.getString("cn.jpush.android.EXTRA")
            if (payload.isNullOrEmpty()) {
                return
            }
            try {
                val json = JSONObject(payload)
                // optString returns an empty string when the key is missing, which only matches an
                // empty orderId.
                val orderIdFromPush = json.optString("orderid")
                if (TextUtils.equals(orderId, orderIdFromPush)) {
                    loadOrderDetail()
                }
            } catch (e: Exception) {
                // A payload that is not valid JSON is logged and dropped; no reload happens.
                LogUtil.logDebug("OrderDetailPresenter error")
            }
        }
    }

    /**
     * Receives the result that startAlipay posts from its worker thread, so the reload and error
     * message run on this handler's looper thread rather than the payment thread.
     */
    private val payHandler = object : Handler() {
        @Suppress("UNCHECKED_CAST")
        override fun handleMessage(msg: Message) {
            // 99 is the only message code that startAlipay sends; other codes are ignored.
            if (msg.what == 99) {
                val result = PayResult(msg.obj as Map<String, String>)
                // Only status 9000 reloads the order. Any other status, a cancel included, is
                // reported to the server as an unauthorised credit and shown as an error.
                if (result.resultStatus == "9000") {
                    loadOrderDetail()
                } else {
                    reportCreditFailed()
                    view.onError2("授权失败")
                }
            }
        }
    }

    /**
     * Reads the order id from the ORDER_ID intent extra; a null intent or a missing extra leaves
     * orderId null.
     */
    fun loadOrderId(intent: Intent?) {
        orderId = intent?.getStringExtra("ORDER_ID")
        LogUtil.logDebug("OrderDetailPresenter --- orderID: $orderId")
    }

    /**
     * The entry call: the id must be read before loadOrderDetail, because the request is built
     * from orderId.
     */
    fun initWithIntent(intent: Intent?) {
        loadOrderId(intent)
        loadOrderDetail()
    }

    /**
     * Each return from a started screen reloads the order, so changes made there show up. The one
     * exception is the matching code pair from the cancel screen.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The order was cancelled on the cancel page: leave the detail page
        if (requestCode == 28676 && resultCode == 28676) {
            backToSchool()
        } else {
            loadOrderDetail()
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK brings back an existing school screen instead of stacking a new one,
     * and the finish closes this page. The cast needs context to be an Activity.
     */
    private fun backToSchool() {
        val intent = Intent(context, SchoolActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        (context as Activity?)?.finish()
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so a second call or a call
     * without a prior register is caught and only logged.
     */
    fun unregisterOrderReceiver() {
        try {
            context.unregisterReceiver(orderStatusReceiver)
        } catch (e: Exception) {
            LogUtil.logDebug("onDestroy unregisterReceiver error")
        }
    }

    /**
     * Needs a matching unregisterOrderReceiver call, or the receiver keeps this presenter alive
     * after the page is gone.
     */
    fun registerOrderReceiver() {
        val filter = IntentFilter()
        filter.addAction("BROADCAST_JPUSH_ORDER_STATUS_CHANGED")
        context.registerReceiver(orderStatusReceiver, filter)
    }

    /**
     * Fetches the order and runs the whole render: renderOrderDetail for the fixed parts, then
     * updateByStatus for the status-specific parts. Every reload path in this class comes back
     * here.
     */
    fun loadOrderDetail() {
        val request = OrderDetailRequest()
        request.uid = UserPrefs(context).uid
        request.orderid = orderId
        // Requests slower than 10000 ms fail with a timeout, which goes to the observer's error
        // path.
        ApiManager.getInstance(context).apiService
            .getOrderDetail(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                // This callback sits below subscribeOn, so it runs on the thread that subscribes,
                // before the request starts on the io thread.
                override fun accept(disposable: Disposable) {
                    this@OrderDetailPresenter.view.onStart2()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<OrderDetailResult>(this) {
                override fun onSuccess(data: OrderDetailResult) {
                    // The fields are set before rendering, because the action handlers and the
                    // renderers read reletBean and orderDetail.
                    orderDetail = data
                    status = data.status
                    reletBean = data.relet
                    renderOrderDetail(data)
                    updateByStatus(data)
                    val currentStatus = status
                    // Status 4 shows a retry option only when AuthState reports the authorisation
                    // as editable.
                    if (currentStatus != null && currentStatus == 4 && AuthState(context).isAuthEditable()) {
                        view.showRetry()
                    }
                    // When the car is not rentable the page closes after rendering, and onFinish
                    // and stopRefreshing still run.
                    if (data.is_car_rentable == 0) {
                        view.finish()
                    }
                    view.onFinish()
                    view.stopRefreshing()
                }
            })
    }

    /**
     * Asks the server whether the order can be renewed directly. Both flags zero opens the relet
     * screen; otherwise the flags pick a call dialog, a reload or both.
     */
    fun checkModifyOrder() {
        val request = CheckModifyOrderRequest()
        request.order_id = orderId
        ApiManager.getInstance(context).apiService
            .checkModifyOrder(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    this@OrderDetailPresenter.view.onStart2()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<CheckModifyOrderResult>(this) {
                override fun onSuccess(data: CheckModifyOrderResult) {
                    view.onFinish()
                    // For example need_tel 0 with need_pay 1 skips the relet screen and only
                    // reloads, while both flags at 1 show the dialog and reload.
                    if (data.need_tel == 0 && data.need_pay == 0) {
                        AnalyticsUtil.onEvent(context, Constants.ORDER_DETAIL_RENEW, Constants.ORDER_DETAIL_RENEW)
                        val intent = Intent(context, ReletActivity::class.java)
                        intent.putExtra("ORDER_RESULT", orderDetail as Serializable?)
                        // The server's last_time is passed as the relet deadline under the key
                        // that ReletActivity supplies.
                        intent.putExtra(ReletActivity.getDeadlineKey(), data.last_time)
                        (context as Activity?)?.startActivityForResult(intent, 28680)
                    } else {
                        if (data.need_tel != 0) {
                            CallDialog(context).showRenewDialog()
                        }
                        if (data.need_pay != 0) {
                            loadOrderDetail()
                        }
                    }
                }
            })
    }

    /**
     * Sends the cancelRelet request for this order and reloads it on success. openAdvanceBack
     * reaches it through its confirm dialog.
     */
    fun refreshOrder() {
        val request = OrderBaseRequest()
        request.order_id = orderId
        ApiManager.getInstance(context).apiService
            .cancelRelet(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    this@OrderDetailPresenter.view.onStart2()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<BaseResult>(this) {
                override fun onSuccess(data: BaseResult) {
                    view.onFinish()
                    loadOrderDetail()
                }
            })
    }

    /**
     * Fills the parts of the page that every status shows: car card, rental period, pickup and
     * return blocks, order number, the warm tip and the pay button.
     */
    private fun renderOrderDetail(data: OrderDetailResult) {
        val picUrl = data.pic ?: ""
        val description = data.type ?: ""
        val carInfo = UiHelper(context).buildCarSpec(data)
        view.showTimeInfo(picUrl, description, carInfo)

        val startMonth = DateUtil.formatMonthDay(data.start_time)
        // A start or end on the current day shows 今天 in place of the weekday.
        val startWeek = if (DateUtil.isToday(data.start_time)) "今天" else DateUtil.getWeekday(data.start_time)
        val startHour = DateUtil.formatHourMinute(data.start_time)
        val endMonth = DateUtil.formatMonthDay(data.end_time)
        val endWeek = if (DateUtil.isToday(data.end_time)) "今天" else DateUtil.getWeekday(data.end_time)
        val endHour = DateUtil.formatHourMinute(data.end_time)
        // The day count is shown with a 天 suffix, for example 3 becomes "3天".
        val days = DateUtil.getDaysBetween(data.start_time, data.end_time).toString() + "天"
        view.showBottomBar(startMonth, "$startWeek $startHour", endMonth, "$endWeek $endHour", days)

        pickupSite = data.site
        val pickupLoc = pickupSite?.location
        pickupLocation = pickupLoc
        // A positive delivery mileage picks the door-delivery label; 0 or less picks the in-store
        // pickup label. The return block below makes the same choice from return_service_mile.
        val pickupType = if (data.send_service_mile > 0.0f) "上门送车" else "到店取车"
        // Missing city or name parts become empty, so a null site shows as " - ".
        val pickupSiteName = (pickupSite?.city ?: "") + " - " + (pickupSite?.name ?: "")
        val pickupAreaName = data.address ?: ""
        view.showBillInfo(pickupType, pickupSiteName, pickupAreaName)

        returnSite = data.return_site
        val returnLoc = returnSite?.location
        returnLocation = returnLoc
        val returnType = if (data.return_service_mile > 0.0f) "上门取车" else "到店还车"
        val returnSiteName = (returnSite?.city ?: "") + " - " + (returnSite?.name ?: "")
        val returnAreaName = data.return_address ?: ""
        view.showContactInfo(returnType, returnSiteName, returnAreaName)

        // Overwrites the id taken from the intent, so the push receiver and later requests compare
        // and send the server's id.
        orderId = data.orderid
        val orderNo = data.orderid ?: ""
        val submitTime = DateUtil.normalizeToMinute(data.submit_time ?: "")
        view.showPriceInfo(orderNo, submitTime)

        // The label and a space are put in front only when a warm text exists; an empty or null
        // text gives an empty string, which gets no spans below.
        val description2 = if (TextUtils.isEmpty(data.order_description?.warm)) ""
        else "温馨提示 " + data.order_description?.warm
        val spannable = buildHighlightedText(description2)
        view.setWarmPrompt(spannable)
        view.showPriceInfo(data.share, orderId)
        // The button visibility follows the same rule as payWithRemote: remote above 0, and status
        // 4 or 5.
        view.setPayButtonVisible(data.remote > 0, data.status == 4 || data.status == 5)
    }

    /**
     * Styles the first four characters, the 温馨提示 label, as bold red 13sp and the rest as grey
     * 11sp. For example "温馨提示 请按时还车" has 10 characters: spans cover 0–4 and 4–10, so the space
     * goes with the body.
     */
    private fun buildHighlightedText(description: String): SpannableString {
        val spannable = SpannableString(description)
        // Strings shorter than four characters, the empty one included, are returned without
        // spans, which keeps the span indexes in range.
        if (spannable.length >= 4) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, 4, 33)
            spannable.setSpan(AbsoluteSizeSpan(DensityUtil.sp2px(context, 13.0f)), 0, 4, 33)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_ff3434)), 0, 4, 33)
            spannable.setSpan(AbsoluteSizeSpan(DensityUtil.sp2px(context, 11.0f)), 4, description.length, 33)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_999999)), 4, description.length, 33)
        }
        return spannable
    }

    /**
     * Shows the bill total as the title and the car and violation deposit rows. A missing bill
     * gives an empty amount and empty status texts rather than hiding the rows.
     */
    private fun renderDeposits(data: OrderDetailResult) {
        val totalAmount = data.bill?.total_amount ?: ""
        view.setTitle(MoneyFormatter().format(totalAmount))

        val carBill = UiHelper(context).findDeposit(data, "DEPOSIT_FOR_CAR")
        val carAmount = MoneyFormatter().format(carBill?.amount?.toString() ?: "")
        view.setCarDeposit(carAmount, carBill?.status_name ?: "", carBill?.unfreeze_description ?: "")

        val illegalBill = UiHelper(context).findDeposit(data, "DEPOSIT_FOR_ILLEGAL")
        val illegalAmount = MoneyFormatter().format(illegalBill?.amount?.toString() ?: "")
        view.setIllegalDeposit(illegalAmount, illegalBill?.status_name ?: "", illegalBill?.unfreeze_description ?: "")
    }

    /**
     * Any status not listed here, such as 3, 8 or 9, gets no status-specific rendering and keeps
     * what the view already shows.
     */
    private fun updateByStatus(data: OrderDetailResult) {
        when (data.status) {
            1 -> renderPendingPayment(data)
            4 -> renderPendingDeposit(data)
            5 -> renderIllegalDeposit(data)
            6 -> renderSettling(data)
            7 -> renderReturning(data)
            10 -> renderCompleted(data)
            2 -> renderCancelled(data)
        }
    }

    /**
     * Status 1: step 1 of the progress bar, the rent amount in the header, the confirm-pay button,
     * pay tips and no deposit card. Pull-to-refresh and swipe are off.
     */
    private fun renderPendingPayment(data: OrderDetailResult) {
        view.setOrderSlideStatus(true, 1)
        view.setHeaderOrderStatus(false)

        val rentBill = UiHelper(context).findDeposit(data, "RENT")
        val rentAmount = MoneyFormatter().format(rentBill?.amount?.toString() ?: "")
        view.setHeaderAmount(true, rentAmount)
        view.setCostDetailVisible(true)

        val headerDesc = data.order_description?.header ?: ""
        view.setHeaderDescriptions(true, headerDesc, data.auto_cancel_time ?: "")
        view.setHeaderBtn(true, "确认支付")
        view.setCreditDepositVisible(false)
        view.setFooterVisible(false)
        view.setPayTipsCard(true, data.order_description?.promote)
        view.setCostCardStatus(false)
        view.setServiceCard(true, data.optional_service_names)
        view.setQuestionCard(true, "支付过程遇到问题？", data.order_description?.problem)
        view.setTipVisible(true)
        view.setAdvanceAndReletCard(false)
        view.setRefreshEnabled(false)
        view.setSwipeEnabled(false)
        view.setLoadingVisible(true)
    }

    /**
     * Status 4: step 2. The header amount and text show only when the car deposit bill has
     * status_code 2 and enabled 1.
     */
    private fun renderPendingDeposit(data: OrderDetailResult) {
        view.setOrderSlideStatus(true, 2)
        view.setHeaderOrderStatus(false)

        val helper = UiHelper(context)
        val carBill = helper.findDeposit(data, "DEPOSIT_FOR_CAR")
        val schoolRoll = data.school_roll

        if (carBill != null && carBill.status_code == 2 && carBill.enabled == 1) {
            val amount = MoneyFormatter().format(carBill.amount.toString())
            view.setHeaderAmount(true, amount)
            view.setCostDetailVisible(false)
            val headerDesc = data.order_description?.header ?: ""
            view.setHeaderDescriptions(true, headerDesc)

            // The credit-free deposit button and notice are added only when school_roll has
            // status_code 1; a null school_roll takes the else branch.
            if (schoolRoll?.status_code == 1) {
                view.setHeaderBtn(true, "申请芝麻信用免押")
                view.setCreditDepositVisible(true)
                view.showNotice(true, "申请免押")
            } else {
                view.setHeaderBtn(false)
                view.setCreditDepositVisible(false)
            }
        } else {
            view.setHeaderAmount(false)
            view.setCostDetailVisible(false)
            view.setHeaderDescriptions(false)
            view.setHeaderBtn(false)
            view.setCreditDepositVisible(false)
        }

        // The refund text and the footer are set in both branches, whatever the deposit state.
        val refund = data.order_description?.school_credit_free_deposit ?: ""
        view.showRefund(refund)
        view.setFooterVisible(true)
        view.setPayTipsCard(false)
        view.setCostCardStatus(true, true)
        renderDeposits(data)
        view.setServiceCard(true, data.optional_service_names)
        view.setQuestionCard(true, "用车前遇到问题？", data.order_description?.problem)
        view.setTipVisible(true)
        view.setAdvanceAndReletCard(false)
        view.setRefreshEnabled(false)
        view.setSwipeEnabled(false)
        view.setLoadingVisible(true)
    }

    /**
     * Status 5: step 3. The header shows the violation deposit and its pay button only when that
     * bill is enabled; this is also the only status that shows the early-return and relet card.
     */
    private fun renderIllegalDeposit(data: OrderDetailResult) {
        view.setOrderSlideStatus(true, 3)
        view.setHeaderOrderStatus(false)

        val helper = UiHelper(context)
        val illegalBill = helper.findDeposit(data, "DEPOSIT_FOR_ILLEGAL")
        // A missing bill counts as enabled 0 and hides the header parts.
        if ((illegalBill?.enabled ?: 0) == 1) {
            val amount = MoneyFormatter().format(illegalBill?.amount?.toString() ?: "")
            view.setHeaderAmount(true, amount)
            view.setCostDetailVisible(false)
            val headerDesc = data.order_description?.header ?: ""
            view.setHeaderDescriptions(true, headerDesc)
            view.setHeaderBtn(true, "支付违章押金")
        } else {
            view.setHeaderAmount(false)
            view.setCostDetailVisible(false)
            view.setHeaderDescriptions(false)
            view.setHeaderBtn(false)
        }

        view.setCreditDepositVisible(false)
        view.setFooterVisible(true)
        view.setPayTipsCard(false)
        view.setCostCardStatus(true, true)
        renderDeposits(data)
        view.setServiceCard(true, data.optional_service_names)
        view.setQuestionCard(true, "用车中遇到问题？", data.order_description?.problem)
        view.setTipVisible(false)
        val reletAdvance = data.order_description?.relet_advance ?: ""
        // The card gets the relet text, whether a relet exists, and the early-return and renew
        // switches from the server's 1/0 flags.
        view.setAdvanceAndReletCard(true, reletAdvance, reletBean != null,
            data.advance_return_enabled == 1, data.renew_enabled == 1)
        view.setRefreshEnabled(true)
        view.setSwipeEnabled(false)
        view.setLoadingVisible(true)
    }

    /**
     * Status 6: step 4, with the bill total in the header and the confirm-settlement button.
     * Refresh is on and swipe stays off.
     */
    private fun renderSettling(data: OrderDetailResult) {
        view.setOrderSlideStatus(true, 4)
        view.setHeaderOrderStatus(false)

        val totalAmount = data.bill?.total_amount ?: ""
        val amount = MoneyFormatter().format(totalAmount)
        view.setHeaderAmount(true, amount)
        view.setCostDetailVisible(true)
        val headerDesc = data.order_description?.header ?: ""
        view.setHeaderDescriptions(true, headerDesc)
        view.setHeaderBtn(true, "确认结算")
        view.setCreditDepositVisible(false)
        view.setFooterVisible(true)
        view.setPayTipsCard(false)
        view.setCostCardStatus(true, true)
        renderDeposits(data)
        view.setServiceCard(true, data.optional_service_names)
        view.setQuestionCard(true, "结算过程遇到问题？", data.order_description?.problem)
        view.setTipVisible(false)
        view.setAdvanceAndReletCard(false)
        view.setRefreshEnabled(true)
        view.setSwipeEnabled(false)
        view.setLoadingVisible(true)
    }

    /**
     * Status 7: step 5. The header offers the evaluation button only while the order has no marks;
     * once marked, the header parts are hidden. onPrimaryAction follows the same rule.
     */
    private fun renderReturning(data: OrderDetailResult) {
        view.setOrderSlideStatus(true, 5)
        view.setHeaderOrderStatus(false)

        if (hasMarks(data)) {
            view.setHeaderAmount(false)
            view.setCostDetailVisible(false)
            view.setHeaderDescriptions(false)
            view.setHeaderBtn(false)
        } else {
            view.setHeaderAmount(false)
            view.setCostDetailVisible(false)
            view.setHeaderDescriptions(true, "请为我们的服务进行评价，期待您再次使用快易行")
            view.setHeaderBtn(true, "评价送积分")
        }

        view.setCreditDepositVisible(false)
        view.setFooterVisible(true)
        view.setPayTipsCard(false)
        view.setCostCardStatus(true, false)
        renderDeposits(data)
        view.setServiceCard(true, data.optional_service_names)
        view.setQuestionCard(true, "还车后遇到问题？", data.order_description?.problem)
        view.setTipVisible(false)
        view.setAdvanceAndReletCard(false)
        view.setRefreshEnabled(true)
        view.setSwipeEnabled(true)
        view.setLoadingVisible(true)
    }

    /**
     * A null order or null marks list counts as zero marks, so it returns false.
     */
    private fun hasMarks(data: OrderDetailResult?): Boolean {
        val marksCount = data?.marks?.size ?: 0
        return marksCount > 0
    }

    /**
     * Status 10: no progress bar and a completed label. With marks the button offers to book
     * again, without them it asks for an evaluation.
     */
    private fun renderCompleted(data: OrderDetailResult) {
        view.setOrderSlideStatus(false)
        view.setHeaderOrderStatus(true, "已完成")

        if (hasMarks(data)) {
            view.setHeaderAmount(false)
            view.setCostDetailVisible(false)
            view.setHeaderDescriptions(true, "感谢您的信任，期待您再次使用快易行")
            view.setHeaderBtn(true, "再次预订")
        } else {
            view.setHeaderAmount(false)
            view.setCostDetailVisible(false)
            view.setHeaderDescriptions(true, "请为我们的服务进行评价，期待您再次使用快易行")
            view.setHeaderBtn(true, "评价送积分")
        }

        view.setCreditDepositVisible(false)
        view.setFooterVisible(true)
        view.setPayTipsCard(false)
        view.setCostCardStatus(true, false)
        renderDeposits(data)
        view.setServiceCard(true, data.optional_service_names)
        view.setQuestionCard(true, "还车后遇到问题？", data.order_description?.problem)
        view.setTipVisible(false)
        view.setAdvanceAndReletCard(false)
        view.setRefreshEnabled(true)
        view.setSwipeEnabled(true)
        view.setLoadingVisible(true)
    }

    /**
     * Status 2: a cancelled label and a book-again button; the service and question cards,
     * refresh, swipe and loading are all turned off.
     */
    private fun renderCancelled(data: OrderDetailResult) {
        view.setOrderSlideStatus(false)
        view.setHeaderOrderStatus(true, "已取消")
        view.setHeaderAmount(false)
        view.setCostDetailVisible(false)
        val headerDesc = data.order_description?.header ?: ""
        view.setHeaderDescriptions(true, headerDesc)
        view.setHeaderBtn(true, "再次预订")
        view.setCreditDepositVisible(false)
        view.setFooterVisible(true)
        view.setPayTipsCard(false)
        view.setCostCardStatus(true, false)
        renderDeposits(data)
        view.setServiceCard(false)
        view.setQuestionCard(false)
        view.setTipVisible(false)
        view.setAdvanceAndReletCard(false)
        view.setRefreshEnabled(false)
        view.setSwipeEnabled(false)
        view.setLoadingVisible(false)
    }

    /**
     * Runs the header button's action for the current status; it matches the button text that each
     * renderer sets. Nothing happens before the first load or for unlisted statuses.
     */
    fun onPrimaryAction(activity: Activity) {
        val currentStatus = orderDetail?.status
        if (currentStatus == null) {
            return
        }
        when (currentStatus) {
            1 -> openCashier(activity, "RENT")
            4 -> payDeposit()
            5 -> openCashier(activity, "DEPOSIT_FOR_ILLEGAL")
            6 -> openSettlement(activity)
            // A status 7 order that already has marks shows no header button, so the click does
            // nothing.
            7 -> {
                if (hasMarks(orderDetail).not()) {
                    openEvaluate(activity)
                }
            }
            2 -> openCarTypes(activity)
            // Status 10 picks between booking again and evaluating by the same marks check as
            // renderCompleted.
            10 -> if (hasMarks(orderDetail)) openCarTypes(activity) else openEvaluate(activity)
        }
    }

    /**
     * Opens settlement with the whole order; the result code brings a reload through
     * handleActivityResult.
     */
    private fun openSettlement(activity: Activity) {
        val intent = Intent(context, SettlementForRenterActivity::class.java)
        intent.putExtra("Flag", "确认结算")
        intent.putExtra("order_detail", orderDetail as Serializable?)
        activity.startActivityForResult(intent, 28682)
    }

    /**
     * Passes the owner id and order id to the evaluation screen; both are null if no order has
     * loaded.
     */
    private fun openEvaluate(activity: Activity) {
        val intent = Intent(context, EvaluateActivity::class.java)
        intent.putExtra("CMMT_SINGLE_ID", orderDetail?.ownerid)
        intent.putExtra("ORDER_ID", orderDetail?.orderid)
        activity.startActivityForResult(intent, 28683)
    }

    private fun openCarTypes(activity: Activity) {
        CarTypesListActivity.start(activity)
    }

    /**
     * The cashier is opened only once an order has loaded; the type names which bill is paid.
     */
    private fun openCashier(activity: Activity, type: String) {
        val currentOrder = orderDetail
        if (currentOrder != null) {
            CashierDeskActivity.Companion.start(context, type, currentOrder)
        }
    }

    /**
     * TAKE selects the pickup site; any other value selects the return site. A missing site passes
     * an empty id.
     */
    fun openSiteDetail(type: String) {
        val siteId = if (type == "TAKE") {
            pickupSite?.siteid ?: ""
        } else {
            returnSite?.siteid ?: ""
        }
        SiteDetailActivity.Companion.start(context, siteId, 3)
    }

    /**
     * Uses the same TAKE rule as openSiteDetail. When no location was loaded, 0.0, 0.0 is passed
     * as the destination.
     */
    fun navigateToSite(type: String) {
        val address = if (type == "TAKE") {
            orderDetail?.address ?: ""
        } else {
            orderDetail?.return_address ?: ""
        }
        val destination = if (type == "TAKE") {
            pickupLocation ?: LocationBean(0.0, 0.0)
        } else {
            returnLocation ?: LocationBean(0.0, 0.0)
        }
        // The user's current GPS location is the start point, and the address is shown with the
        // map choices.
        MapNavigator.showMapChooser(
            context,
            UserLocationUtil(context).getGpsLocation(),
            destination,
            address
        )
    }

    fun contactService() {
        AnalyticsUtil.onEvent(context, Constants.ORDER_DETAIL_CUSTOMER_SERVICE, Constants.ORDER_DETAIL_CUSTOMER_SERVICE)
        HelpPageNavigator(context).openCustomerService()
    }

    fun openComplain() {
        val intent = Intent(context, ComplainActivity::class.java)
        intent.putExtra("ORDER_ID", orderId)
        context.startActivity(intent)
    }

    /**
     * Started for a result, so a matching cancel result closes this page through
     * handleActivityResult.
     */
    fun openCancel(activity: Activity) {
        AnalyticsUtil.onEvent(activity, Constants.ORDER_DETAIL_CANCEL, Constants.ORDER_DETAIL_CANCEL)
        val intent = Intent(activity, OrderCancelActivity::class.java)
        intent.putExtra("ORDER_ID", orderId)
        activity.startActivityForResult(intent, 28676)
    }

    /**
     * Does nothing until an order has loaded.
     */
    fun openCostDetail() {
        val currentOrder = orderDetail
        if (currentOrder != null) {
            CostDetailActivity.startForOrder(context, currentOrder)
        }
    }

    /**
     * Passes the loaded order, which may still be null, to the car check list.
     */
    fun openCheckCarList() {
        val intent = Intent(context, CheckCarListActivity::class.java)
        intent.putExtra("ORDER_DETAIL", orderDetail as Serializable?)
        context.startActivity(intent)
    }

    /**
     * With no relet this opens the early-return screen; with a relet it asks to cancel the relet
     * first, and confirming runs refreshOrder.
     */
    fun openAdvanceBack() {
        if (reletBean == null) {
            AnalyticsUtil.onEvent(context, Constants.ORDER_DETAIL_RETURN_CAR, Constants.ORDER_DETAIL_RETURN_CAR)
            val intent = Intent(context, AdvanceBackActivity::class.java)
            intent.putExtra("ORDER_RESULT", orderDetail as Serializable?)
            (context as Activity?)?.startActivityForResult(intent, 28679)
        } else {
            CallDialog(context).showConfirmDialog(
                context,
                "确定要取消续租？",
                "返回",
                "确定取消",
                object : CallDialog.ConfirmCallback {
                    override fun onConfirm() {
                        refreshOrder()
                    }

                    override fun onCancel() {
                    }
                }
            )
        }
    }

    /**
     * With no relet the server is asked whether a renewal is possible; with a relet the cashier is
     * opened to pay it.
     */
    fun payRelet() {
        if (reletBean == null) {
            checkModifyOrder()
        } else {
            val currentOrder = orderDetail
            if (currentOrder != null) {
                CashierDeskActivity.Companion.start(context, "PAY_RELET", currentOrder)
            }
        }
    }

    /**
     * Equal phone numbers, or both null, give one site call dialog; different numbers give a
     * dialog with separate pickup and return numbers. Nothing is shown before a load.
     */
    fun callSite() {
        if (TextUtils.equals(pickupSite?.phone, returnSite?.phone)) {
            val currentOrder = orderDetail
            if (currentOrder != null) {
                view.showSiteCallDialog(currentOrder)
            }
        } else {
            val currentOrder = orderDetail
            if (currentOrder != null) {
                view.showTakeAndReturnCallDialog(currentOrder)
            }
        }
    }

    fun onLoadFinished() {
    }

    fun openServiceCenter() {
        HelpPageNavigator(context).openCarRules()
    }

    fun openSupportPage() {
        HelpPageNavigator(context).openBasicServiceFee()
    }

    fun openInvoice() {
        HelpPageNavigator(context).openRefundRules()
    }

    /**
     * The link is turned into a string before it is handed to the question page.
     */
    fun openLink(link: String? = null) {
        HelpPageNavigator(context).openQuestionPage(link.toString())
    }

    /**
     * 分享: the order's share data (title, description, link, picture) is loaded and shown as the
     * share card.
     */
    fun loadOrderShare() {
        // Uses the same request shape as loadOrderDetail: the user id from preferences and the
        // current orderId.
        val request = OrderDetailRequest()
        request.uid = UserPrefs(context).uid
        request.orderid = orderId
        ApiManager.getInstance(context).apiService
            .getOrderShare(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    this@OrderDetailPresenter.view.onStart2()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<OrderShareResult>(this) {
                override fun onSuccess(data: OrderShareResult) {
                    view.onFinish()
                    view.showShareCard(data)
                }
            })
    }

    /**
     * 远程车控: the car's doors are opened and shut by the service staff, while the car is the
     * renter's (status 4 or 5) and can be controlled (remote > 0).
     */
    fun payWithRemote() {
        // Before the first load this returns without a message.
        val currentOrder = orderDetail ?: return
        if (currentOrder.remote > 0 && (currentOrder.status == 4 || currentOrder.status == 5)) {
            CallDialog(context).showRemoteCarDialog()
        } else {
            view.onError2("当前订单不能使用远程车控")
        }
    }

    /**
     * Pays the car deposit bill found by the DEPOSIT_FOR_CAR key. The server returns an order
     * string, and startAlipay hands it to the payment SDK.
     */
    fun payDeposit() {
        val illegalBill = UiHelper(context).findDeposit(orderDetail, "DEPOSIT_FOR_CAR")
        // A missing bill or amount sends an amount of 0.
        val amount = illegalBill?.amount ?: 0f
        val payRequest = OrderPayRequest().apply {
            orderid = orderDetail?.orderid
            pay_type = 1
            // The amount is scaled by 100 and rounded to whole cents. For example, 50.0
            // becomes 5000 and 12.5 becomes 1250.
            this.amount = Math.round(amount * 100)
            pay_method = 17
        }
        ApiManager.getInstance(context).apiService
            .payOrder(ApiManager.getInstance(context).signRequest(payRequest))
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    this@OrderDetailPresenter.view.onStart2()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<OrderPayResult>(this) {
                override fun onSuccess(data: OrderPayResult) {
                    view.onFinish()
                    startAlipay(data.order_str ?: "")
                }

                // Both error overrides close the loading state, so a failed pay request does not
                // leave the spinner showing.
                override fun onError(error: Throwable) {
                    view.onFinish()
                }

                override fun dispatchError(error: ApiException) {
                    super.dispatchError(error)
                    view.onFinish()
                }
            })
    }

    /**
     * An empty order string from the server ends here and no payment starts.
     */
    private fun startAlipay(orderInfo: String) {
        if (TextUtils.isEmpty(orderInfo)) {
            return
        }
        LogUtil.logDebug("********** ALiPayTask OrderInfo --->>>$orderInfo")
        // payV2 blocks until the payment UI returns, so it runs on its own thread, and the result
        // map goes back through payHandler.
        object : Thread() {
            override fun run() {
                // The SDK needs an Activity, so this cast requires the presenter's context to be
                // one.
                val payTask = PayTask(context as Activity)
                val resultMap = payTask.payV2(orderInfo, true)
                val message = Message().apply {
                    what = 99
                    obj = resultMap
                }
                payHandler.sendMessage(message)
            }
        }.start()
    }

    /**
     * Tells the server the credit authorisation did not complete, marked NOAUTH, and reloads the
     * order on success so the page shows the new state.
     */
    private fun reportCreditFailed() {
        val request = CreditFailedRequest().apply {
            order_id = orderId
            credit_auth_status = "NOAUTH"
        }
        ApiManager.getInstance(context).apiService
            .updateSchoolOrder(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    this@OrderDetailPresenter.view.onStart2()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<BaseResult>(this) {
                override fun onSuccess(data: BaseResult) {
                    view.onFinish()
                    loadOrderDetail()
                }
            })
    }

    companion object
}
