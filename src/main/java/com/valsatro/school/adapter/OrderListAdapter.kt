/*
 * Binds order cards plus an optional trailing footer row. Each card shows the order's number,
 * time, vehicle, status, pickup and return details. The status decides whether the car number and
 * the OrderButton are visible. Button taps are forwarded to the OnOrderActionListener given to the
 * constructor, along with that row's OrdersBean and position.
 */
package com.valsatro.school.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.OrdersBean
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.widget.OrderButton
import java.text.SimpleDateFormat

/**
 * 订单列表适配器
 */
class OrderListAdapter(private val context: Context, private val listener: OnOrderActionListener) : EasyRecyclerViewAdapter() {
    /**
     * When true, the last position (itemCount - 1) is bound as the footer.
     */
    private var isFooterVisible = false

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_order, R.layout.item_footer)
    }

    /**
     * View type 0 binds an order and type 1 binds the footer, matching the order of
     * getItemLayouts.
     */
    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val viewType = getRecycleViewItemType(position)

        when (viewType) {
            0 -> bindOrder(holder, position)
            1 -> bindFooter(holder, position)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindOrder(holder: EasyRecyclerViewHolder?, position: Int) {
        // Only reached for type-0 rows, so that element must be an OrdersBean.
        val model = list[position] as OrdersBean

        val orderNoView = holder?.findViewById(R.id.orderNo) as TextView?
        orderNoView?.text = "订单号：${model.orderid}"

        // An empty or null submit_time, or one that fails to parse, shows the pattern text
        // yyyy-MM-dd HH:mm instead of a time.
        val orderDateView = holder?.findViewById(R.id.orderDate) as TextView?
        val date = if (TextUtils.isEmpty(model.submit_time)) "yyyy-MM-dd HH:mm" else formatTime(model.submit_time ?: "")

        orderDateView?.text = date

        //设置文字颜色
        setTextColors(orderNoView, orderDateView)

        val carImgView = holder?.findViewById(R.id.carImg) as SimpleDraweeView?
        carImgView?.setImageURI(model.pic)

        val carTypeView = holder?.findViewById(R.id.carType) as TextView?
        carTypeView?.text = model.type

        // The car number is hidden while status is below 5. For example, status 3 hides it and
        // status 6 shows it.
        val carNumberView = holder?.findViewById(R.id.carNumber) as TextView?
        carNumberView?.visibility = if (model.status < 5) View.GONE else View.VISIBLE
        carNumberView?.text = model.number

        val orderStatusView = holder?.findViewById(R.id.orderStatus) as TextView?
        orderStatusView?.text = model.status_name

        val orderTakeTimeView = holder?.findViewById(R.id.orderTakeTime) as TextView?
        orderTakeTimeView?.text = model.start_time

        val orderTakeAddressView = holder?.findViewById(R.id.orderTakeAddress) as TextView?
        orderTakeAddressView?.text = model.address

        val orderReturnTimeView = holder?.findViewById(R.id.orderReturnTime) as TextView?
        orderReturnTimeView?.text = model.end_time

        // When no separate return address is given, the pickup address is shown as the return
        // address.
        val orderReturnAddressView = holder?.findViewById(R.id.orderReturnAddress) as TextView?
        orderReturnAddressView?.text = if (TextUtils.isEmpty(model.return_address)) model.address else model.return_address

        //按钮处理
        val buttonView = holder?.findViewById(R.id.orderButton) as OrderButton?

        val isRenewEnable = model.renew_enabled        //续期是否可用
        val isReturnEnable = model.advance_return_enabled    //提前还车是否可用

        // Visibility is decided before setInfo and the listener are applied. Even a hidden button
        // is still configured.
        updateButtonVisibility(model, buttonView)

        buttonView?.setInfo(model)

        // Each callback passes the OrdersBean and position captured at bind time. The Int from
        // OrderButton is ignored.
        buttonView?.setListener(object : OrderButton.OrderActionListener {
            override fun onOneSmallClick(info: Int?) {
                getListener().onActionOne(model, position)
                LogUtil.logDebug("smallOne---" + position)
            }

            override fun onTwoSmallClick(info: Int?) {
                getListener().onActionTwo(model, position)
                LogUtil.logDebug("smallTwo---" + position)
            }

            override fun onThreeBigClick(info: Int?) {
                getListener().onActionThree(model, position)
                LogUtil.logDebug("bigThree---" + position)
            }

        })

        LogUtil.logDebug("item __ setData finish -----------------------------------------------------")

    }

    /**
     * Statuses 0, 2 and 4 hide the button, and 1, 3 and 6 show it. Status 5 shows it only when
     * DateUtil.isAfter reports the current time is after end_time. Any other status shows it only
     * when markid is 0. For example, status 7 with markid 2 hides it.
     */
    private fun updateButtonVisibility(model: OrdersBean, buttonView: OrderButton?) {
        val status = model.status
        when (status) {

            0, 2, 4 -> buttonView?.visibility = View.GONE
            1, 3, 6 -> buttonView?.visibility = View.VISIBLE
            5 -> {
                // A null button is skipped here, so the date comparison is not run.
                if (buttonView != null) {
                    if (DateUtil.isAfter(DateUtil.getCurrentTime(System.currentTimeMillis()), model.end_time)) {
                        buttonView.visibility = View.VISIBLE
                    } else {
                        buttonView.visibility = View.GONE
                    }
                }
            }
            else -> {
                if (model.markid != 0) {
                    buttonView?.visibility = View.GONE
                } else {
                    buttonView?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun bindFooter(holder: EasyRecyclerViewHolder?, position: Int) {

    }

    /**
     * Colors are reapplied on every bind, so recycled views never keep colors set elsewhere.
     */
    private fun setTextColors(orderNoView: TextView?, orderDateView: TextView?) {

        orderNoView?.setTextColor(ContextCompat.getColor(context, R.color.color_282828))
        orderDateView?.setTextColor(ContextCompat.getColor(context, R.color.color_3))

    }

    /**
     * Reformats yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm by dropping the seconds. If parsing fails,
     * it returns the pattern text itself.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: String): String {

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        var formatTime = "yyyy-MM-dd HH:mm"

        try {

            val date = simpleDateFormat.parse(time)
            val time1 = date.time

            formatTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(time1)

        } catch (e: Exception) {

        }

        return formatTime

    }

    /**
     * Every OrderButton callback goes through this accessor to reach the constructor's listener.
     */
    fun getListener(): OnOrderActionListener = listener

    /**
     * This is the same rule as in CouponAdapter: the footer replaces the last position only while
     * isFooterVisible is true.
     */
    override fun getRecycleViewItemType(position: Int): Int {

        return if (isFooterVisible && position == itemCount - 1)
            1
        else
            0

    }

    //清空已经加载的数据
    fun clear2() {

        // Empties the backing list and redraws. isFooterVisible is left as it was.
        this.list.clear()
        notifyDataSetChanged()

    }

    /**
     * Only stores the flag, so a refresh is needed before the footer appears or disappears.
     */
    fun setFooterVisible(isVisible: Boolean) {
        this.isFooterVisible = isVisible
    }


    /**
     * The three actions correspond to OrderButton's first small, second small and big button
     * clicks.
     */
    interface OnOrderActionListener {
        fun onActionOne(orderInfo: OrdersBean, position: Int)

        fun onActionTwo(orderInfo: OrdersBean, position: Int)

        fun onActionThree(orderInfo: OrdersBean, position: Int)
    }


}
