/*
 * Shows coupons in one of two modes, chosen by the status passed in the fragment arguments. In the
 * three list modes it pages through coupons from the server. In select mode it shows a local list
 * of usable coupons, and the user can pick at most one by tapping. getLayoutId reads the
 * arguments, initParams builds the adapter and starts the first load, and the presenter callbacks
 * update the list, the paging state and the empty view. Redemption codes typed into the add field
 * are checked locally before they are sent.
 */
package com.valsatro.school.mvp.user.coupon.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.valsatro.school.adapter.CouponAdapter
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.bean.AddCouponsResult
import com.ixvevik.sineo.library.bean.CouponBean
import com.ixvevik.sineo.library.bean.CouponsResult
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UiHelper
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_coupon.*
import java.util.ArrayList

class CouponFragment : MvpBaseFragment<CouponPresenterImpl>(), View.OnClickListener, EasyRecyclerViewHolder.OnItemClickListener, CouponContract.CouponView {
    private var adapter: CouponAdapter? = null
    /**
     * Rows gathered across pages. It is cleared when page 1 arrives, and startLoadMore may append
     * one blank CouponBean to it.
     */
    private var couponList: ArrayList<CouponBean>? = null
    /**
     * Stops startLoadMore from adding a second blank row. Only stopLoadMore resets it, and that
     * runs only when a page-1 response arrives.
     */
    private var isLoadingMore = false
    /**
     * Next page to request, starting at 1. It advances only after a response with code "0", and
     * resetAndReload sets it back to 1.
     */
    private var page = 1
    /**
     * Holds one of the STATUS_* values read in getLayoutId. Values below STATUS_SELECT mean
     * server-paged list modes.
     */
    private var couponType: Int = 0
    /**
     * onItemClick keeps at most one entry here. loadLocalCoupons can add one entry for each
     * matching default id.
     */
    private var selectedCoupons = ArrayList<CouponBean>()
    private var usableCoupons: ArrayList<CouponBean>? = null
    /**
     * Coupon ids that start out selected, matched against usableCoupons ids in loadLocalCoupons.
     */
    private var defSelectedCoupons: ArrayList<String>? = null
    private var countListener: CouponCountListener? = null
    private var selectListener: CouponSelectListener? = null

    companion object {
        const val STATUS_UNUSED = 0
        const val STATUS_USED = 1
        const val STATUS_EXPIRED = 2
        const val STATUS_SELECT = 3
        private const val PAGE_SIZE = 10
        private const val ERROR_NETWORK = 1
        private const val ERROR_EMPTY = 2
    }


    override fun createPresenter(): CouponPresenterImpl = CouponPresenterImpl(supportActivity, this)


    override fun initData() {

    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAddCoupons -> {
                var content = edAddCoupons.text.toString()
                submitCouponCode(content)
            }

        }
    }


    /**
     * Does anything only in select mode, and only for coupons with avai equal to 1. Tapping a
     * different coupon, or tapping when nothing is selected, replaces the selection. Tapping the
     * selected coupon again removes it and notifies onCouponDeselected.
     */
    override fun onItemClick(view: View?, position: Int) {
        if (couponType == STATUS_SELECT) {
            val coupon = adapter?.getItem(position) as CouponBean?
            if (coupon != null && coupon.avai == 1) {
                // The isEmptyList check comes first, so selectedCoupons[0] is read only when an
                // entry exists. The id comparison is done as strings.
                if (UiHelper(supportActivity).isEmptyList(selectedCoupons) || !TextUtils.equals(selectedCoupons[0].id, coupon.id.toString())) {
                    selectedCoupons.clear()
                    selectedCoupons.add(coupon)
                    selectListener?.onCouponSelected(coupon)
                } else {
                    selectedCoupons.remove(coupon)
                    selectListener?.onCouponDeselected()
                }
                // Runs in both branches, so the adapter's selection follows the tap whether a
                // coupon was picked or dropped.
                adapter?.select(position)
            }
        }
    }


    /**
     * Besides returning the layout, reads the arguments. couponType falls back to 0
     * (STATUS_UNUSED) when it is missing. The two list casts are unchecked.
     */
    override fun getLayoutId(): Int {
        couponType = arguments?.getInt("STATUS_TYPE", 0) ?: 0
        LogUtil.logDebug("extra couponType :" + couponType)
        usableCoupons = arguments?.getSerializable("usableCoupons") as ArrayList<CouponBean>?
        defSelectedCoupons = arguments?.getSerializable("defSelectedCoupon") as ArrayList<String>?

        return R.layout.fragment_coupon
    }

    override fun initParams() {
        couponList = ArrayList()
        refreshLayout.initFooter()
        // The redeem-code field is shown only on the unused tab.
        addCouponLayout.visibility = if (couponType == STATUS_UNUSED) View.VISIBLE else View.GONE
        adapter = CouponAdapter(supportActivity, couponType)

        recyclerView.adapter = adapter
        if (couponType == STATUS_SELECT) {
            loadLocalCoupons()
        } else
            requestCouponPage(couponType, page, PAGE_SIZE)
    }

    override fun initListeners() {
        adapter?.setOnItemClickListener(this)
        btnAddCoupons.setOnClickListener(this)
        refreshLayout.setRefreshListener(object : MySwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Select mode shows local data, so refresh and load-more just stop their
                // indicators.
                if (couponType < STATUS_SELECT) {
                    resetAndReload()
                } else {
                    refreshLayout.stopRefreshing()
                }
            }
        })
        refreshLayout.setMoreListener(object : MySwipeRefreshLayout.OnLoadMoreListener {
            override fun onLoadMore() {
                if (couponType < STATUS_SELECT) {
                    requestCouponPage(couponType, page, PAGE_SIZE)
                } else {
                    refreshLayout.stopLoadMore()
                }
            }
        })
    }

    /**
     * With page at 1, the next showCoupons clears couponList before adding rows.
     */
    private fun resetAndReload() {
        page = 1
        requestCouponPage(couponType, page, PAGE_SIZE)
    }

    private fun requestCouponPage(status: Int, page: Int, pageSize: Int) {
        (presenter as CouponPresenterImpl).loadCoupons(status, page, pageSize)
    }

    private fun stopLoadMore() {
        adapter?.setFooterVisible(false)
        isLoadingMore = false
    }

    /**
     * Appends an empty CouponBean to couponList and marks the layout as having no more pages. The
     * guard means repeated calls add only one blank row until stopLoadMore.
     */
    private fun startLoadMore() {
        if (isLoadingMore) {
            return
        }
        adapter?.setFooterVisible(true)
        refreshLayout?.setNoMore()
        couponList?.add(CouponBean())
        isLoadingMore = true
    }

    /**
     * visible swaps the list for the empty view. errorType picks between the no-network content
     * with a reload button and the no-coupons content. Any other value leaves the content
     * unchanged.
     */
    private fun updateEmptyState(visible: Boolean, errorType: Int) {
        refreshLayout.visibility = if (visible) View.GONE else View.VISIBLE
        couponEmpty.visibility = if (visible) View.VISIBLE else View.GONE
        if (errorType == ERROR_NETWORK) {
            couponEmpty.setData(R.mipmap.ic_no_network, "", "网络不给力，请重新加载", "")
            couponEmpty.setNegativeButton("重新加载", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    resetAndReload()
                }
            })
        } else if (errorType == ERROR_EMPTY) {
            // Select mode, and any value outside the three list statuses, fall to the else title.
            val title = when (couponType) {
                STATUS_UNUSED -> "您还没有未使用的优惠券"
                STATUS_USED -> "您还没有已使用的优惠券"
                STATUS_EXPIRED -> "您还没有已过期的优惠券"
                else -> {
                    "您还没有可使用的优惠券"
                }
            }
            couponEmpty.setData(R.mipmap.ic_no_coupons, "", title, "")
        }
    }

    private fun loadLocalCoupons() {
        try {
            adapter?.setList(usableCoupons)
            adapter?.notifyDataSetChanged()
            val indices = usableCoupons?.indices ?: throw NullPointerException()
            for (i in indices) {
                defSelectedCoupons?.filter { TextUtils.equals(usableCoupons?.get(i)?.id, it) }?.forEach {
                    adapter?.select(i)
                    usableCoupons?.get(i)?.let { coupon -> selectedCoupons.add(coupon) }
                }
            }
            if (adapter?.getItemCount() == 0) {
                updateEmptyState(true, ERROR_EMPTY)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Checks in this order: network, then a non-empty code, then exactly 8 or 10 ASCII letters and
     * digits. For example, "AB12CD34" passes, while "AB12CD3" and "AB12-CD34" are rejected.
     */
    private fun submitCouponCode(couponCode: String) {
        if (!NetworkWebUtils.isNetworkConnected(supportActivity)) {
            showErrorToast(10001)
            return
        }
        if ((TextUtils.isEmpty(couponCode))) {
            onError2("未输入兑换码")
            return
        } else if (!(TextUtil.matchesRegex("^[a-zA-Z0-9]{8}\$", couponCode) || TextUtil.matchesRegex("^[a-zA-Z0-9]{10}\$", couponCode))) {
            onError2("兑换码错误")
            return
        }
        onStart2()
        (presenter as CouponPresenterImpl).addCoupon(couponCode)
    }

    /**
     * Returns early if the host activity is gone, so no views are touched after teardown.
     */
    override fun showCoupons(result: CouponsResult?) {
        if (activity == null || supportActivity.isDestroyed || supportActivity.isFinishing) {
            LogUtil.logDebug("activity == null || activity.isDestroyed || activity.isFinishing")
            return
        }
        refreshLayout.stopRefreshing()
        refreshLayout.stopLoadMore()
        when (result?.code) {
            "0" -> {
                // Receives the server's totals on every successful page, not only the first.
                countListener?.onCountsLoaded(result.unused, result.used, result.expired)
                if (page == 1) {
                    couponList?.clear()
                    stopLoadMore()
                }
                couponList?.addAll(result.coupons ?: ArrayList())
                val loadedCount = result.coupons?.size ?: 0
                // A full page of 10 keeps paging open. A short page adds the blank row. An empty
                // page adds it only after page 1, so an empty first page leads to the empty state
                // instead. Example: page 2 returns 3 coupons, so 3 rows plus one blank row are
                // added and page becomes 3.
                if (loadedCount < PAGE_SIZE) {
                    if (loadedCount > 0)
                        startLoadMore()
                    else if (page > 1)
                        startLoadMore()
                }
                adapter?.setList(couponList)
                adapter?.notifyDataSetChanged()
                page++
            }
            else -> onError2(result?.msg)
        }
        // Decided from the adapter's item count. A failed response therefore keeps the list
        // visible when rows are already loaded.
        if (adapter?.getItemCount() == 0) {
            updateEmptyState(true, ERROR_EMPTY)
        } else {
            updateEmptyState(false, ERROR_EMPTY)
        }

    }

    /**
     * Replaces the list with the no-network view even when earlier pages are loaded.
     */
    override fun showCouponsError(errorCode: Int) {
        if (activity == null || supportActivity.isDestroyed || supportActivity.isFinishing) {
            return
        }
        refreshLayout.stopRefreshing()
        refreshLayout.stopLoadMore()
        showErrorToast(errorCode)
        updateEmptyState(true, ERROR_NETWORK)
    }


    /**
     * On success it clears the input, reloads from page 1 so the new coupon appears, and flags
     * user details for refresh in AppCache.
     */
    override fun showAddCouponResult(result: AddCouponsResult?) {
        when (result?.code) {
            "0" -> {
                edAddCoupons.setText(null as CharSequence?)
                resetAndReload()
                onError2("兑换成功，优惠券已放入您的账户")
                AppCache((supportActivity)).setNeedToRefreshUserDetail(true)
            }
            else -> onError2(result?.msg)
        }
    }

    override fun showAddCouponError(code: Int) {
        showErrorToast(code)
    }


    /**
     * Set through setCountListener. It is called from showCoupons with the unused, used and
     * expired totals.
     */
    interface CouponCountListener {
        fun onCountsLoaded(unused: Int, used: Int, expired: Int)
    }

    /**
     * Set through setSelectListener. It is called only from onItemClick in select mode.
     */
    interface CouponSelectListener {
        fun onCouponSelected(coupon: CouponBean)
        fun onCouponDeselected()
    }

    fun setCountListener(listener: CouponCountListener) {
        this.countListener = listener
    }

    fun setSelectListener(listener: CouponSelectListener) {
        this.selectListener = listener
    }
}
