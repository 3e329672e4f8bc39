/*
 * Drives an order list screen and the actions reachable from one order, sending each request
 * signed through ApiManager on RxJava. loadOrders pages through the user's orders 30 at a time
 * into one shared list. It also tracks the next page number and whether a blank end-of-list entry
 * has been appended, and a refresh response resets all three. loadOrderDetail fetches one order,
 * caches it in orderDetail and routes by its status to the view's cashier, settlement,
 * advance-back or relet-prompt screens, or on to checkModifyOrder, which reads that cache and so
 * must run after it. loadOrderBase sends a relet cancellation and then reloads the list from page
 * one.
 */
package com.valsatro.school.mvp.school.orderpage

import android.content.Context
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.CheckModifyOrderRequest
import com.ixvevik.sineo.library.bean.CheckModifyOrderResult
import com.ixvevik.sineo.library.bean.OrderBaseRequest
import com.ixvevik.sineo.library.bean.OrderDetailRequest
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrdersBean
import com.ixvevik.sineo.library.bean.OrdersRequest
import com.ixvevik.sineo.library.bean.OrdersResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AnalyticsUtil
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.Constants
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class OrderPresenter : BasePresenter<OrderPageContract.OrderPageView>, OrderPageContract.OrderPagePresenter {

    companion object

    /**
     * Created in init; its login flag and ids feed the list and detail requests.
     */
    private var userInfo: UserPrefs
    /**
     * Last order fetched by loadOrderDetail and read by checkModifyOrder; null until a detail
     * request has succeeded, then always the latest one.
     */
    private var orderDetail: OrderDetailResult? = null
    /**
     * All pages loaded since the last refresh, in arrival order, possibly ending with one blank
     * OrdersBean placeholder; this same instance is handed to view.showOrders each time.
     */
    private var orders = arrayListOf<OrdersBean>()
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives, so a
     * failed or empty load asks for the same page again.
     */
    private var page = 1
    /**
     * Keeps the placeholder to one per list; cleared only when a refresh response replaces the
     * list.
     */
    private var placeholderAdded = false

    constructor(context: Context, view: OrderPageContract.OrderPageView) : super(context, view)

    /**
     * Runs during construction, after the secondary constructor's call to super.
     */
    init {
        userInfo = UserPrefs(context)
    }

    /**
     * Requests one page and merges it into orders; returns at once when the user is not logged in.
     * With refresh true the page counter restarts at 1, but the old list stays until the response
     * arrives.
     */
    fun loadOrders(refresh: Boolean) {
        if (!userInfo.isLogin)
            return
        val request = OrdersRequest()
        request.setUser_id(userInfo.userId)
        if (refresh)
            page = 1
        request.setPage(page)
        request.setPage_size(30)
        request.setStatus(4)

        val list = ArrayList<Int>()

        request.setStatus_list(list)
        // Called as soon as the request is built, before any response arrives, not from the
        // callbacks.
        view.finishRefresh()
        // The request runs on the io scheduler and a response slower than 10 seconds fails into
        // onError. onStart2 fires on subscription, and the callbacks run on the main thread.
        ApiManager.getInstance(context).getApiService().getOrders(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OrdersResult>(this) {
                    override fun onSuccess(t: OrdersResult) {
                        view.onFinish()
                        // Clearing here rather than before the request keeps the previous list on
                        // screen if the refresh fails.
                        if (refresh) {
                            orders.clear()
                            view.showLoadError()
                            placeholderAdded = false
                        }
                        if (t.orders != null) {
                            val newOrders = t.orders
                            // Example: a first batch of 30 gives page 2 and no placeholder; a next
                            // batch of 12 gives page 3 and 43 entries, the last being the
                            // placeholder for the short page.
                            if (newOrders!!.size > 0) {
                                orders.addAll(newOrders)
                                //页数加1
                                page++
                                if (newOrders!!.size < 30) {
                                    addPlaceholder() //最后一页
                                }
                                view.showOrders(orders)
                                // Kind 2 marks the empty result and kind 1 the failure; after any
                                // non-empty page this is false.
                                view.showErrorPage(orders.size == 0, 2)
                                return
                            }
                        }
                        // Reached when the batch is null or empty. Past page 1 this means the end
                        // of the list was reached, so the placeholder is appended; on page 1 the
                        // list stays empty and the empty state is shown.
                        if (page > 1)
                            addPlaceholder()
                        view.showOrders(orders)
                        view.showErrorPage(orders.size == 0, 2)
                    }

                    // Both failure paths report kind 1 and leave orders and page unchanged before
                    // deferring to ResultObserver's own handling.
                    override fun onError(e: Throwable) {
                        view.showErrorPage(true, 1)
                        super.onError(e)
                    }

                    override fun dispatchError(e: ApiException) {
                        view.showErrorPage(true, 1)
                        super.dispatchError(e)
                    }
                })
    }

    /**
     * type matters only for status 5 with no relet: 1 goes on to checkModifyOrder and any other
     * value goes to gotoAdvanceBack. Statuses other than 1, 3, 5 and 6 only end the loading state,
     * and no error callback is overridden here.
     */
    fun loadOrderDetail(type: Int, orderID: String) {
        val request = OrderDetailRequest()
        request.uid = userInfo.uid
        request.orderid = orderID

        ApiManager.getInstance(context).getApiService().getOrderDetail(ApiManager.getInstance(context)
                .signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<OrderDetailResult>(this) {
                    override fun onSuccess(t: OrderDetailResult) {
                        view.onFinish()
                        // Cached before routing, so checkModifyOrder, started below or later, sees
                        // this order.
                        orderDetail = t

                        when (t.status) {
                            1 -> {
                                AnalyticsUtil.onEvent(context, Constants.ORDER_LIST_PREPAY, Constants.ORDER_LIST_PREPAY)
                                view.gotoCashier("RENT", t)
                            }
                            3 -> {
                                view.gotoCashier("DEPOSIT_FOR_ILLEGAL", t)
                            }
                            5 -> {
                                // 是否当前在续租中判断
                                if (t.relet == null) {
                                    if (type == 1) {
                                        // A null orderid is sent as an empty string.
                                        checkModifyOrder(t.orderid ?: "")
                                    } else {
                                        //预还车
                                        view.gotoAdvanceBack(t)
                                    }
                                } else {
                                    val prompt = t.relet?.prompt ?: ""
                                    view.showReletPrompt(prompt, t)
                                }
                            }
                            6 -> {
                                view.gotoSettlement(t)
                            }
                        }
                    }
                })
    }

    /**
     * Precondition: orderDetail must already be set by loadOrderDetail, because the relet branch
     * below dereferences it.
     */
    fun checkModifyOrder(orderID: String) {
        val request = CheckModifyOrderRequest()
        request.order_id = orderID
        ApiManager.getInstance(context).getApiService().checkModifyOrder(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CheckModifyOrderResult>(this) {
                    override fun onSuccess(t: CheckModifyOrderResult) {
                        view.onFinish()

                        // return@run skips the rest of the block. need_tel 0 with no relet only
                        // calls gotoRelet, and a nonzero need_tel shows the call dialog. A relet
                        // on the cached order shows t.prompt, after the dialog if both apply. From
                        // loadOrderDetail the cached order has no relet, so only the first two
                        // cases occur there.
                        run {
                            if (t.need_tel == 0) {
                                if (orderDetail?.relet == null) {
                                    view.gotoRelet(t, orderDetail!!)
                                    return@run
                                }
                            }
                            if (t.need_tel != 0) {
                                val dlg = CallDialog(context)
                                dlg.showRenewDialog()
                            }
                            if (orderDetail?.relet != null) {
                                val prompt = t.prompt ?: ""
                                view.showReletPrompt(prompt, orderDetail!!)
                            }
                        }
                    }
                })
    }

    /**
     * Sends the cancelRelet request for orderID and, on success, reloads the order list as a
     * refresh from page 1.
     */
    fun loadOrderBase(orderID: String) {
        val request = OrderBaseRequest()
        request.order_id = orderID

        ApiManager.getInstance(context).getApiService().cancelRelet(ApiManager.getInstance(context)
                .signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(this) {
                    override fun onSuccess(t: BaseResult) {
                        view.onFinish()

                        //重新请求订单信息
                        loadOrders(true)
                    }
                })
    }

    /**
     * Appends one blank OrdersBean as the end-of-list entry and tells the view loading is
     * complete. Repeat calls before the next refresh do nothing, so a short page followed by an
     * empty one still leaves one placeholder.
     */
    private fun addPlaceholder() {
        if (placeholderAdded) {
            return
        }

        orders.add(OrdersBean())
        view.showLoadComplete()
        placeholderAdded = true
    }
}
