/*
 * Renders a list of coupon cards plus an optional trailing footer row, and tracks which card the
 * user has picked. Each card is styled from two inputs: the list-wide state passed to the
 * constructor, and each coupon's start date and avai flag. Those inputs set the title badge color,
 * the left background and the status icon. Selection lives in selectedId and isSelected. select()
 * changes them and redraws every row, and updateSelection reads them during binding. The footer
 * only appears once setFooterVisible(true) has been called and the list has been refreshed.
 */
package com.valsatro.school.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.valsatro.school.mvp.user.coupon.fragment.CouponFragment
import com.ixvevik.sineo.library.bean.CouponBean
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.widget.RoundBackgroundSpan
import java.text.SimpleDateFormat

/**
 * Binds coupon cards. state is compared with CouponFragment.STATUS_USED and STATUS_EXPIRED to
 * grey out every card; any other value shows the card as usable.
 */
class CouponAdapter(private val context: Context, private val state: Int): EasyRecyclerViewAdapter() {

    /**
     * When true, the row at itemCount - 1 is bound as the footer (view type 1) instead of as a
     * coupon.
     */
    private var isFooterVisible = false

    //再次点击已选中的条目时为true，此时取消选中
    private var isSelected = false

    //选中条目的Id
    private var selectedId = -1

    /**
     * The array index is the view type: 0 uses item_coupon and 1 uses item_footer, matching what
     * getRecycleViewItemType returns.
     */
    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_coupon, R.layout.item_footer)
    }

    /**
     * For example, with 6 items and the footer visible, positions 0–4 are coupons and position 5
     * is the footer. With the footer hidden, all six are coupons.
     */
    override fun getRecycleViewItemType(position: Int): Int {

        return if(isFooterVisible && position == itemCount - 1) {
            1
        } else {
            0
        }

    }

    /**
     * Only stores the flag and does not notify the adapter, so the caller must refresh the list
     * for the change to show.
     */
    fun setFooterVisible(isVisible: Boolean) {
        isFooterVisible = isVisible
    }

    @SuppressLint("SetTextI18n")
    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder, position: Int) {

        // The type is recomputed from the position, so the footer check here always agrees with
        // the layout chosen for this row.
        val viewType = getRecycleViewItemType(position)

        when(viewType) {
            0 -> bindCouponItem(holder, position)
            1 -> bindFooter(holder, position)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun bindCouponItem(holder: EasyRecyclerViewHolder, position: Int) {

        // Only reached for type-0 rows, and the element at that position must be a CouponBean or
        // the cast throws.
        val coupon = list[position] as CouponBean

        //金额或折扣率
        val amountView = holder.findViewById(R.id.couponAmount) as TextView
        //判断是否是折扣券
        amountView.text = if (TextUtils.isEmpty(coupon.ratio)) {
            // An empty or null ratio means a fixed-amount coupon. The amount is prefixed with ¥,
            // and range 0..1 (the ¥ character) is passed to spanRelativeSize with factor 0.5.
            // Otherwise the ratio text is shown as is.
            TextUtil.spanRelativeSize("¥" + coupon.amount, 0.5f, 0, 1)
        } else {
            coupon.ratio
        }

        //金额描述
        val amountDescView = holder.findViewById(R.id.couponAmountDesc) as TextView
        amountDescView.text = coupon.amount_desc

        //有效期
        val dateView = holder.findViewById(R.id.couponDate) as TextView
        // Both ends are reduced to yyyy-MM-dd. If either value cannot be parsed as yyyy-MM-dd
        // HH:mm:ss, formatDate returns the literal pattern text in its place.
        dateView.text = "${formatDate(coupon.start_date.toString())}至${formatDate(coupon.expdate.toString())}有效"

        //左侧背景
        val leftLayout = holder.findViewById(R.id.couponLeftLayout) as LinearLayout

        //右侧背景
        val rightLayout = holder.findViewById(R.id.couponRightLayout) as ConstraintLayout

        //使用状态 图标
        val statusIcon = holder.findViewById(R.id.couponStatus) as ImageView

        //优惠券描述
        val descView = holder.findViewById(R.id.couponDesc) as TextView

        //需要勾选的Icon
        val selectedIcon = holder.findViewById(R.id.couponSelected) as ImageView

        var textColor:Int

        // Used and expired lists are grey whatever the coupon says. In a usable list, a coupon is
        // red when its start time has passed or avai == 1, and grey when it has not started yet.
        // For example, a coupon starting tomorrow with avai 0 is grey.
        when {
            state == CouponFragment.STATUS_USED -> {
                textColor = Color.parseColor("#D2D1D1")
            }
            state == CouponFragment.STATUS_EXPIRED -> {
                textColor = Color.parseColor("#D2D1D1")
            }
            isStarted(coupon.start_date.toString()) || coupon.avai == 1 ->
                    textColor = ContextCompat.getColor(context, R.color.color_FF3434)
            else ->
                    textColor = Color.parseColor("#D2D1D1")
        }


        val couponDesc: String

        // The name comes first so that the span built next can cover exactly the first name.length
        // characters.
        couponDesc = coupon.name + coupon.description

        // A null name gives an end index of 0, so no badge span covers any text.
        descView.text = buildTitleSpan(couponDesc, coupon.name?.length ?: 0, textColor)



        //更新使用状态
        updateStatus(leftLayout, rightLayout, statusIcon, coupon)


        //更新是否选中状态
        updateSelection(rightLayout, selectedIcon, position)


    }

    /**
     * A row shows as selected only when it is the selectedId row and isSelected is false. Clicking
     * row 3 once selects it, clicking it again shows it unselected, and a third click selects it
     * again.
     */
    private fun updateSelection(rightLayout: ConstraintLayout, selectedIcon: ImageView, position: Int) {

        if (selectedId == position) {

            if (!isSelected) {
                rightLayout.setBackgroundResource(R.mipmap.bg_coupon_right_seleted)
                selectedIcon.visibility = View.VISIBLE
            } else {
                rightLayout.setBackgroundResource(R.mipmap.bg_coupon_right)
                selectedIcon.visibility = View.GONE
            }

        } else {
            rightLayout.setBackgroundResource(R.mipmap.bg_coupon_right)
            selectedIcon.visibility = View.GONE

        }


    }

    /**
     * The footer layout needs no data, so nothing is bound.
     */
    private fun bindFooter(holder: EasyRecyclerViewHolder, position: Int) {

    }

    /**
     * Uses the same started-or-avai test as the text color in bindCouponItem, so the badge color
     * and the left background always agree for usable lists.
     */
    private fun updateStatus(leftLayout: LinearLayout, rightLayout: ConstraintLayout, statusIcon: ImageView, coupon: CouponBean) {

        if(state == CouponFragment.STATUS_USED) {  //已使用

            leftLayout.setBackgroundResource(getDisabledLeftBackground(coupon.category?: ""))
            statusIcon.visibility = View.VISIBLE
            statusIcon.setBackgroundResource(R.mipmap.ic_coupon_used)

        } else if(state == CouponFragment.STATUS_EXPIRED) {  //已过期

            leftLayout.setBackgroundResource(getDisabledLeftBackground(coupon.category?: ""))
            statusIcon.visibility = View.VISIBLE
            statusIcon.setBackgroundResource(R.mipmap.ic_coupon_overdue)

        } else { //可使用

            statusIcon.visibility = View.GONE

            val leftBackground: Int

            leftBackground = if(isStarted(coupon.start_date.toString()) || coupon.avai == 1) {
                getLeftBackground(coupon.category?: "")
            } else {
                getDisabledLeftBackground(coupon.category?: "")
            }

            leftLayout.setBackgroundResource(leftBackground)


        }
    }

    /**
     * Maps a category to its active left background. A null category arrives as "" and, like any
     * unknown value, gets the generic bg_coupon_left.
     */
    private fun getLeftBackground(category: String):Int {

        return when (category) {
            "ZIJIAYOU" -> R.mipmap.bg_coupon_left_zjy
            "ZUCHE" -> R.mipmap.bg_coupon_left_zc
            "REMOTE" -> R.mipmap.bg_coupon_left_time
            else -> R.mipmap.bg_coupon_left

        }

    }

    /**
     * This is the grey counterpart of getLeftBackground, keyed by the same category strings.
     */
    private fun getDisabledLeftBackground(category: String):Int {

        return when (category) {
            "ZIJIAYOU" -> R.mipmap.bg_coupon_left_disable_zjy
            "ZUCHE" -> R.mipmap.bg_coupon_left_disable_zc
            "REMOTE" -> R.mipmap.bg_coupon_left_disable_time
            else -> R.mipmap.bg_coupon_left_disable

        }

    }

    /**
     * A start value that fails to parse becomes time 0, which is before now, so the coupon counts
     * as started.
     */
    private fun isStarted(start: String):Boolean {

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val startTime: Long

        startTime = try {
            val date = simpleDateFormat.parse(start)
            date.time
        } catch (e:Exception) {
            LogUtil.logDebug("setCouponBackground Exception")
            0
        }

        return startTime <= System.currentTimeMillis()

    }

    /**
     * endIndex must not exceed title.length, or setSpan throws. The name prefix is scaled to 0.8
     * and drawn with a RoundBackgroundSpan built from textColor and white.
     */
    private fun buildTitleSpan(title: String, endIndex: Int, textColor: Int): SpannableString {
        val wordtoSpan = SpannableString(title)

        wordtoSpan.setSpan(RelativeSizeSpan(0.8f), 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        wordtoSpan.setSpan(RoundBackgroundSpan(context, textColor, ContextCompat.getColor(context, R.color.color_white)), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return wordtoSpan
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss string to its date part. On any parse failure it returns the
     * pattern string itself.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatDate(date: String):String {

        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var formatDate = "yyyy-MM-dd"

        try {

            val date0 = simpleDateFormat.parse(date)
            val time = date0.time

            formatDate = SimpleDateFormat("yyyy-MM-dd").format(time)

        } catch (e:Exception) {

        }

        return formatDate

    }

    /**
     * Clicking the same position toggles isSelected, and clicking a different one resets it to
     * false so the new row shows selected. notifyDataSetChanged rebinds every row so the previous
     * selection is cleared too.
     */
    fun select(position: Int) {

        LogUtil.logDebug("selectedId =====" + selectedId.toString())

        if (selectedId == position) {   //再次点击
            isSelected = !isSelected
        } else {    //选择另一个
            isSelected = false
        }

        LogUtil.logDebug("isSelected  ===== ${isSelected}")

        this.selectedId = position

        notifyDataSetChanged()

    }


}
