/*
 * A compound LinearLayout that inflates a row of four order controls and shows the subset that
 * fits an order's status, either from a list item (OrdersBean) or from a detail result
 * (OrderDetailResult). setInfo and setDetailInfo first hide every control, then a when on status
 * reveals, labels and styles the matching ones and records currentStatus. Taps on the three
 * tappable buttons go through NoShakeClickListener to the one registered OrderActionListener,
 * which gets currentStatus rather than the order. Taps before setListener do nothing, and
 * callbacks see null status until one of the two setters has run.
 */
package com.ixvevik.sineo.library.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrdersBean
import com.ixvevik.sineo.library.listeners.NoShakeClickListener
import com.ixvevik.sineo.library.util.ButtonStyleUtil
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UiHelper
import kotlinx.android.synthetic.main.view_order_list_button.view.*

@SuppressLint("SetTextI18n")
class OrderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    // Last status rendered, handed to every click callback so one callback per button can cover
    // all states. The fallback branches store 9 for any unlisted status, so a status of 7 or 9 are
    // both reported as 9.
    private var currentStatus: Int? = null

    // Only one listener is held; each setListener call replaces it, and the safe calls below drop
    // taps while it is null.
    private var listener: OrderActionListener? = null

    // Callbacks receive only the status, so the host must keep its own reference to the order it
    // bound.
    interface OrderActionListener {
        /**
         * 一号小按钮点击事件
         */
        fun onOneSmallClick(status: Int?)

        /**
         * 二号小按钮点击事件
         */
        fun onTwoSmallClick(status: Int?)

        /**
         * 三号大按钮点击事件
         */
        fun onThreeBigClick(status: Int?)
    }

    // Inflation runs here so the synthetic view references (oneSmallButton and the rest) exist
    // before any setter or click is reached.
    init {
        initClickListeners()
    }


    private fun initClickListeners() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout's children directly to this LinearLayout.
        inflater.inflate(R.layout.view_order_list_button, this)
        oneSmallButton.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(view: View) {
                // currentStatus is read when the tap happens, not when the listener was made, so
                // it reflects the most recent setInfo or setDetailInfo call.
                listener?.onOneSmallClick(currentStatus)
            }
        })
        twoSmallButton.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(view: View) {
                listener?.onTwoSmallClick(currentStatus)
            }
        })
        threeBigButton.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(view: View) {
                listener?.onThreeBigClick(currentStatus)
            }
        })
    }

    fun setListener(listener: OrderActionListener) {
        this.listener = listener
    }

    // The branches below only ever make controls visible, so all four are hidden first; otherwise
    // controls from an earlier bind would stay on screen. List mode shows the divider line, detail
    // mode hides it.
    fun setInfo(order: OrdersBean) {
        line.setVisibility(View.VISIBLE)
        oneSmallButton.setVisibility(View.GONE)
        twoSmallButton.setVisibility(View.GONE)
        threeBigButton.setVisibility(View.GONE)
        fourTextButton.setVisibility(View.GONE)
        setUerListLayout(order)
    }

    /**
     * UI控制（订单列表status）
     */
    private fun setUerListLayout(bean: OrdersBean) {
        // Each branch sets currentStatus to the matched value and turns on the controls for that
        // status; any control a branch does not touch stays GONE from setInfo.
        when (bean.status) {
            0 -> {
                currentStatus = 0
                fourTextButton.setVisibility(View.VISIBLE)
                fourTextButton.setText("等待接受..")
                ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
            }

            1 -> {
                currentStatus = 1
                //预付租金
                oneSmallButton.setVisibility(View.VISIBLE)
                oneSmallButton.setTextInfo("预付租金")
                oneSmallButton.setStyle(0)
            }

            2 -> {
                currentStatus = 2
                fourTextButton.setVisibility(View.VISIBLE)
                fourTextButton.setText("已取消")
                ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
            }

            3 -> {
                currentStatus = 3
                //支付违章押金
                threeBigButton.setVisibility(if (bean.deposit_illegal_enabled == 1) View.VISIBLE else View.GONE)
                threeBigButton.setTextInfo("支付违章押金")
                threeBigButton.setStyle(3)
            }
            4 -> {
                currentStatus = 4
                fourTextButton.setVisibility(View.VISIBLE)
                fourTextButton.setText("等待交车..")
                ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
            }

            5 -> {
                currentStatus = 5
                // When DateUtil.isAfter returns true for the current time against end_time, two
                // small buttons appear; otherwise only the text label is shown.
                if (DateUtil.isAfter(DateUtil.getCurrentTime(System.currentTimeMillis()), bean.end_time)) {
                    oneSmallButton.setVisibility(View.VISIBLE)
                    oneSmallButton.setTextInfo("续租")
                    oneSmallButton.setStyle(3)
                    // Only renew_enabled == 1 enables the button; 0 or any other value leaves it
                    // visible but disabled. advance_return_enabled below follows the same rule.
                    if (bean.renew_enabled == 1)
                        oneSmallButton.enable()
                    else
                        oneSmallButton.disable()
                    twoSmallButton.setVisibility(View.VISIBLE)
                    twoSmallButton.setTextInfo("提前还车")
                    twoSmallButton.setStyle(3)
                    if (bean.advance_return_enabled == 1)
                        twoSmallButton.enable()
                    else
                        twoSmallButton.disable()
                } else {
                    fourTextButton.setVisibility(View.VISIBLE)
                    fourTextButton.setText("等待结算..")
                    ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
                }
            }

            6 -> {
                currentStatus = 6
                oneSmallButton.setVisibility(View.VISIBLE)
                oneSmallButton.setTextInfo("确认结算")
                oneSmallButton.setStyle(0)
            }

            10 -> {
                currentStatus = 10
                // A nonzero markid shows the plain text label; markid 0 shows the big button
                // instead.
                if (bean.markid != 0) {
                    fourTextButton.setVisibility(View.VISIBLE)
                    fourTextButton.setText("订单完成")
                    ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
                } else {
                    threeBigButton.setVisibility(View.VISIBLE)
                    threeBigButton.setTextInfo("评价送积分")
                    threeBigButton.setStyle(3)
                }
            }

            else -> {
                // Catches every status not listed above, including negative values, and applies
                // the same markid test as status 10 with a different label.
                currentStatus = 9
                if (bean.markid != 0) {
                    fourTextButton.setVisibility(View.VISIBLE)
                    fourTextButton.setText("等待违章处理..")
                    ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
                } else {
                    threeBigButton.setVisibility(View.VISIBLE)
                    threeBigButton.setTextInfo("评价送积分")
                    threeBigButton.setStyle(3)
                }
            }
        }
    }


    // Same reset-then-branch flow as setInfo, but the detail data decides the branches, and the
    // divider line stays hidden.
    fun setDetailInfo(result: OrderDetailResult) {
        LogUtil.logDebug("OrderButtonSetData------")
        line.setVisibility(View.GONE)
        oneSmallButton.setVisibility(View.GONE)
        twoSmallButton.setVisibility(View.GONE)
        threeBigButton.setVisibility(View.GONE)
        fourTextButton.setVisibility(View.GONE)
        setUerDetailLayout(result)
    }

    /**
     * UI控制（订单详情status）
     */
    private fun setUerDetailLayout(result: OrderDetailResult) {
        when (result.status) {
            0 -> {
                currentStatus = 0
                fourTextButton.setVisibility(View.VISIBLE)
                fourTextButton.setText("等待接受..")
                ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
            }

            1 -> {
                currentStatus = 1
                threeBigButton.setVisibility(View.VISIBLE)
                // The RENT deposit is looked up twice through a new UiHelper each time, once for
                // its type_name and once for its amount. The amount is shown as an integer after
                // toInt().
                threeBigButton.setTextInfo(UiHelper(context).findDeposit(result, "RENT")?.type_name + " ¥" + UiHelper(context).findDeposit(result, "RENT")?.amount?.toInt())
                threeBigButton.setStyle(0)
            }

            2 -> {
                currentStatus = 2
                fourTextButton.setVisibility(View.VISIBLE)
                fourTextButton.setText("已取消")
                ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
            }

            3 -> {
                currentStatus = 3
                threeBigButton.setVisibility(View.VISIBLE)
                // The DEPOSIT_FOR_ILLEGAL amount goes into the label. Whether the button is
                // enabled is decided separately below from the same deposit.
                threeBigButton.setTextInfo("支付违章押金 ¥" + UiHelper(context).findDeposit(result, "DEPOSIT_FOR_ILLEGAL")?.amount?.toInt())
                threeBigButton.setStyle(3)
                // The button is enabled only when the deposit is found and its enabled field is 1;
                // a missing deposit makes the safe call null, so the button is disabled.
                if (UiHelper(context).findDeposit(result, "DEPOSIT_FOR_ILLEGAL")?.enabled == 1) {
                    threeBigButton.enable()
                } else {
                    threeBigButton.disable()
                }
            }
            4 -> {
                currentStatus = 4
                fourTextButton.setVisibility(View.VISIBLE)
                fourTextButton.setText("等待交车..")
                ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
            }

            5 -> {
                currentStatus = 5
                // With relet null this repeats the list's time-based choice of buttons. With a
                // non-null relet it always shows the two relet buttons, whatever the time.
                if (result.relet == null) {
                    if (DateUtil.isAfter(DateUtil.getCurrentTime(System.currentTimeMillis()), result.end_time)) {
                        oneSmallButton.setVisibility(View.VISIBLE)
                        oneSmallButton.setTextInfo("续租")
                        oneSmallButton.setStyle(3)
                        if (result.renew_enabled == 1)
                            oneSmallButton.enable()
                        else
                            oneSmallButton.disable()
                        twoSmallButton.setVisibility(View.VISIBLE)
                        twoSmallButton.setTextInfo("提前还车")
                        twoSmallButton.setStyle(3)
                        if (result.advance_return_enabled == 1)
                            twoSmallButton.enable()
                        else
                            twoSmallButton.disable()
                    } else {
                        fourTextButton.setVisibility(View.VISIBLE)
                        fourTextButton.setText("等待结算..")
                        ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
                    }
                } else {
                    //去支付
                    oneSmallButton.setVisibility(View.VISIBLE)
                    oneSmallButton.setTextInfo("去支付")
                    oneSmallButton.setStyle(0)
                    //取消续租
                    twoSmallButton.setVisibility(View.VISIBLE)
                    twoSmallButton.setTextInfo("取消续租")
                }
            }

            6 -> {
                currentStatus = 6
                oneSmallButton.setVisibility(View.VISIBLE)
                oneSmallButton.setTextInfo("确认结算")
                oneSmallButton.setStyle(0)
            }

            10 -> {
                currentStatus = 10
                // Evaluates as (marks?.size ?: 0) > 0, so null and empty marks both count as zero
                // and lead to the big button.
                if (result.marks?.size ?: 0 > 0) {
                    fourTextButton.setVisibility(View.VISIBLE)
                    fourTextButton.setText("订单完成")
                    ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
                } else {
                    threeBigButton.setVisibility(View.VISIBLE)
                    threeBigButton.setTextInfo("评价送积分")
                    threeBigButton.setStyle(3)
                }
            }
            else -> {
                currentStatus = 9
                // Same marks test as status 10, with the fallback status 9 recorded above.
                if (result.marks?.size ?: 0 > 0) {
                    fourTextButton.setVisibility(View.VISIBLE)
                    fourTextButton.setText("等待违章处理..")
                    ButtonStyleUtil.applyButtonStyle(fourTextButton, context, 4)
                } else {
                    threeBigButton.setVisibility(View.VISIBLE)
                    threeBigButton.setTextInfo("评价送积分")
                    threeBigButton.setStyle(3)
                }
            }
        }
    }
}
