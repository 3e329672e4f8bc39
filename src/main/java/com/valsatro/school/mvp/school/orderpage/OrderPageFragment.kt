/*
 * Shows a paged list of orders with pull-to-refresh and load-more, and sends each row's action
 * buttons to follow-up screens. The fragment passes itself to OrderPresenter as the view, so the
 * presenter's results come back through the OrderPageContract callbacks implemented here. The list
 * reloads from the first page in several cases: on setup, on refresh, on posts to two LiveDataBus
 * channels, on the error page's retry button, and whenever a screen started for a result returns.
 * Row buttons first ask the presenter for the order detail with an action number, except the
 * evaluation case, which opens its screen directly.
 */
package com.valsatro.school.mvp.school.orderpage

import android.arch.lifecycle.LifecycleOwner
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.adapter.OrderListAdapter
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity
import com.valsatro.school.mvp.orderlist.advanceback.AdvanceBackActivity
import com.valsatro.school.mvp.orderlist.evaluate.EvaluateActivity
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.valsatro.school.mvp.orderlist.relet.ReletActivity
import com.valsatro.school.mvp.orderlist.settlementforrenter.SettlementForRenterActivity
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.bean.CheckModifyOrderResult
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrdersBean
import com.ixvevik.sineo.library.util.AnalyticsUtil
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.Constants
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_order_page.*

class OrderPageFragment : MvpBaseFragment<OrderPresenter>(), OrderPageContract.OrderPageView {

    // Created in initParams and null until then, so every use goes through ?. and does nothing
    // before setup.
    private var adapter: OrderListAdapter? = null

    // Handles the three per-row button taps raised by OrderListAdapter; none of the three uses the
    // position argument.
    private val listener = object: OrderListAdapter.OnOrderActionListener {

        override fun onActionOne(order: OrdersBean, position: Int) {
            // Only asks the presenter, passing action 1 and the order id; no screen opens from
            // here directly.
            presenter.loadOrderDetail(1, order.orderid)
        }

        override fun onActionTwo(order: OrdersBean, position: Int) {
            // Same call as the first button, but with action number 2.
            presenter.loadOrderDetail(2, order.orderid)
        }

        override fun onActionThree(order: OrdersBean, position: Int) {
            // Status 3's button pays the violation deposit; 7 to 10 open the evaluation screen; any
            // other status ignores the tap.
            when(order.status) {
                3 -> presenter.loadOrderDetail(3, order.orderid)
                7, 8, 9, 10 -> {
                    // The evaluation screen gets the order, owner and car ids, with the owner id
                    // under CMMT_SINGLE_ID and the role fixed to ORDER_RENTER.
                    val intent = Intent(_mActivity, EvaluateActivity::class.java)
                    intent.putExtra("ORDER_OWNER_KEY", "ORDER_RENTER")
                    intent.putExtra("ORDER_ID", order.orderid)
                    intent.putExtra("CMMT_SINGLE_ID", order.ownerid)
                    intent.putExtra("CAR_ID", order.carid)
                    startActivityForResult(intent, 28683)
                }
            }
        }
    }

    override fun createPresenter() = OrderPresenter(_mActivity, this)

    override fun initParams() {
        refreshLayout.initFooter()

        adapter = OrderListAdapter(_mActivity, listener)
        ordersRv.adapter = adapter

        // Observed with the host activity as lifecycle owner, so this observer follows the
        // activity's lifecycle rather than the fragment's.
        LiveDataBus.getInstance().getChannel("LOGGING_STATE")
                .observe(_mActivity as LifecycleOwner, object : android.arch.lifecycle.Observer<Any> {
                    override fun onChanged(t: Any?) {
                        // true reloads from the first page; false empties the list and hides the
                        // footer through showLoadError.
                        if (t as Boolean) {
                            presenter.loadOrders(true)
                        } else {
                            showLoadError()
                        }
                    }
                })
        // Any post on this channel reloads from the first page, whatever its value; this observer
        // is bound to the fragment's lifecycle.
        LiveDataBus.getInstance().getChannel("refresh_orders")
                .observe(this, object : android.arch.lifecycle.Observer<Any> {
                    override fun onChanged(t: Any?) {
                        presenter.loadOrders(true)
                    }
                })

        // Initial load: true starts from the first page, as pull-to-refresh does, while load-more
        // passes false.
        presenter.loadOrders(true)
    }

    override fun initListeners() {
        refreshLayout.setRefreshListener(object : MySwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.loadOrders(true)
            }
        })

        refreshLayout.setMoreListener(object : MySwipeRefreshLayout.OnLoadMoreListener {
            override fun onLoadMore() {
                // false asks for the page after those already shown.
                presenter.loadOrders(false)
            }
        })

        // Set through adapter?., so the click listener is attached only if initParams has already
        // created the adapter.
        adapter?.setOnItemClickListener(object : EasyRecyclerViewHolder.OnItemClickListener {
            override fun onItemClick(view: android.view.View?, position: Int) {
                // The item is cast as nullable; a missing item, or a null or empty order id, opens
                // nothing.
                val ordersBean = adapter?.getItem(position) as OrdersBean?
                if (!TextUtils.isEmpty(ordersBean?.orderid)) {
                    val intent = Intent(_mActivity, OrderDetailActivity::class.java)
                    intent.putExtra("ORDER_ID", ordersBean?.orderid)
                    startActivityForResult(intent, 28686)
                }
            }
        })
    }

    // Stops both the refresh and the load-more indicators, since the caller does not say which one
    // was running.
    override fun finishRefresh() {
        refreshLayout?.stopRefreshing()
        refreshLayout?.stopLoadMore()
    }

    // Clears the no-more state as well, so load-more can fire again after the next successful
    // load.
    override fun showLoadError() {
        adapter?.setFooterVisible(false)
        adapter?.clear2()

        refreshLayout?.resetNoMore()
    }

    override fun showOrders(data: ArrayList<OrdersBean>) {
        // Replaces the adapter's list with the whole data set, then redraws every row.
        adapter?.setList(data)

        adapter?.notifyDataSetChanged()
    }

    // Marks the end of the data: the footer is shown and the layout is told there is nothing more
    // to load.
    override fun showLoadComplete() {
        adapter?.setFooterVisible(true)

        refreshLayout?.setNoMore()
    }

    // true swaps the list for the error page. errorType 1 shows the network tip with a retry
    // button that reloads from the first page; any other type shows the empty-orders tip with no
    // button. false shows the list again and hides the error page.
    override fun showErrorPage(isError: Boolean, errorType: Int) {
        if (isError) {
            refreshLayout?.visibility = android.view.View.GONE
            orderErrorPage?.visibility = android.view.View.VISIBLE

            if (errorType == 1) {
                orderErrorPage?.showTips(R.mipmap.icon_no_network, "网络不给力，请重新加载")
                orderErrorPage?.setPositive("重新加载", android.view.View.OnClickListener {
                    presenter.loadOrders(true)
                })
            } else {
                orderErrorPage?.showTips(R.mipmap.ic_no_orders, "您还没有订单哦~")
            }
        } else {
            refreshLayout?.visibility = android.view.View.VISIBLE
            orderErrorPage?.visibility = android.view.View.GONE
        }
    }

    override fun gotoCashier(type: String, orderInfo:OrderDetailResult) {
        // Passes the caller's type string straight to the cashier screen along with the order
        // detail.
        CashierDeskActivity.start(_mActivity, type, orderInfo)
    }

    override fun gotoAdvanceBack(orderInfo: OrderDetailResult) {
        // 统计 点击 订单列表页面 还车
        AnalyticsUtil.onEvent(_mActivity, Constants.ORDER_LIST_RETURN_CAR, Constants.ORDER_LIST_RETURN_CAR)

        // The full order detail goes in as the ORDER_RESULT extra; the analytics event above is
        // logged before the screen opens.
        val intent = Intent(_mActivity, AdvanceBackActivity::class.java)
        intent.putExtra("ORDER_RESULT", orderInfo)
        startActivityForResult(intent, 28679)
    }

    override fun gotoSettlement(orderInfo: OrderDetailResult) {
        val intent = Intent(_mActivity, SettlementForRenterActivity::class.java)
        intent.putExtra("Flag", "确认结算")
        intent.putExtra("order_detail", orderInfo)
        startActivityForResult(intent, 28682)
    }

    override fun showReletPrompt(prompt: String, orderInfo: OrderDetailResult) {
        // Two-button dialog: cancel reloads the order's base data through loadOrderBase, and
        // confirm opens the cashier with type PAY_RELET.
        val dialog = CallDialog(_mActivity)
        dialog.showConfirmDialog(_mActivity, prompt, "取消续租", "去支付",
                object: CallDialog.ConfirmCallback {

                    override fun onCancel() {
                        // A null order id is sent as an empty string.
                        presenter.loadOrderBase(orderInfo.orderid ?: "")
                    }

                    override fun onConfirm() {
                        CashierDeskActivity.start(_mActivity, "PAY_RELET", orderInfo)
                    }
                })
    }

    override fun gotoRelet(result: CheckModifyOrderResult, orderInfo: OrderDetailResult) {
        // 统计 点击 订单列表页面 续租
        AnalyticsUtil.onEvent(_mActivity, Constants.ORDER_DETAIL_RENEW, Constants.ORDER_DETAIL_RENEW)

        val intent = Intent(_mActivity, ReletActivity::class.java)
        intent.putExtra("ORDER_RESULT", orderInfo)
        // The deadline from the modify check goes under the key that ReletActivity defines, next
        // to the order detail.
        intent.putExtra(ReletActivity.getDeadlineKey(), result.last_time)
        startActivityForResult(intent, 28680)
    }

    // The screens started for a result (detail, relet, return early, settlement, evaluation) may
    // have changed the order: the list is loaded again.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request code and result code, including when the user cancels the screen.
        presenter.loadOrders(true)
    }

    override fun initData() {
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_page

    companion object {

        fun newInstance(): OrderPageFragment {
            val fragment = OrderPageFragment()
            
            // Sets an empty arguments bundle; nothing in this fragment reads arguments.
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }
}
