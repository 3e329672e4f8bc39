/*
 * Draws the discount choices for ActivitiesDiscountActivity. Position 0 is a "no discount" row
 * with its own layout, and every later position shows a discount's tag, name and optional
 * description. A single selectedPosition decides which row gets the highlighted background and the
 * check icon. Changing it through setSelectedPosition redraws the whole list.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.ActivitiesDiscountBean
import com.ixvevik.sineo.library.util.TextUtil

class ActivitiesDiscountAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    /**
     * Shared by both row kinds. Position 0 is the no-discount row, and any other value highlights
     * that discount row.
     */
    private var selectedPosition: Int = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row, because the previously highlighted row must also be cleared.
        notifyDataSetChanged()
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        if (holder != null) {
            if (position == 0) {
                bindEmptyItem(holder)
            } else {
                bindContentItem(holder, position)
            }
        }
    }

    /**
     * The order maps view types to layouts: type 0 uses the first layout and type 1 the second.
     */
    override fun getItemLayouts(): IntArray =
            intArrayOf(R.layout.item_activities_discount, R.layout.item_activities_discount_null)

    override fun getRecycleViewItemType(position: Int): Int {
        // Position 0 gets type 1, the no-discount layout. Every other position gets type 0, the
        // regular layout.
        return if (position == 0) {
            1
        } else 0
    }

    private fun bindEmptyItem(holder: EasyRecyclerViewHolder) {
        val itemLayout = holder.findViewById<RelativeLayout>(R.id.item_activities_discount)
        val itemIcon = holder.findViewById<ImageView>(R.id.item_activities_discount_icon)

        if (selectedPosition == 0) {
            itemLayout.setBackgroundResource(R.drawable.bg_item_activities_discount_null)
            itemIcon.visibility = View.VISIBLE
        } else {
            itemLayout.setBackgroundResource(R.drawable.bg_item_activities_discount_content_normal)
            itemIcon.visibility = View.GONE
        }
    }

    private fun bindContentItem(holder: EasyRecyclerViewHolder, position: Int) {
        val bean = list[position] as ActivitiesDiscountBean
        val itemLayout = holder.findViewById<LinearLayout>(R.id.item_activities_discount_content_layout)
        val itemName = holder.findViewById<TextView>(R.id.item_activities_discount_type_name)
        val itemContent = holder.findViewById<TextView>(R.id.item_activities_discount_content)

        // With a description, the text becomes the name, two spaces, and the description in
        // parentheses. For example, name "A" and description "B" give "A  (B)". Only the span from
        // 0 to the name's length is styled, in color_282828 and 1.15 times larger.
        if (bean.discount_desc != null&&bean.discount_desc!!.isNotEmpty()) {
            val desc = bean.name + "  (" + bean.discount_desc + ")"
            // The !! operators throw if name is null while a description is present.
            itemContent.text = TextUtil.spanColorAndSize(desc,0,bean.name!!.length, ContextCompat.getColor(context, R.color.color_282828),0,bean.name!!.length, 1.15f)
        } else {
            // Without a description, the whole row is styled directly instead of through a span.
            itemContent.text = bean.name
            itemContent.setTextColor(ContextCompat.getColor(context, R.color.color_282828   ))
            itemContent.textSize = 15f
        }
        itemName.text = bean.tag

        val itemIcon = holder.findViewById<ImageView>(R.id.item_activities_discount_icon)

        // Background and icon are set in both branches, so a recycled row never keeps the
        // highlight from a row it showed before.
        if (position == selectedPosition) {
            itemLayout.setBackgroundResource(R.drawable.bg_item_activities_discount_content)
            itemIcon.visibility = View.VISIBLE
        } else {
            itemLayout.setBackgroundResource(R.drawable.bg_item_activities_discount_normal)
            itemIcon.visibility = View.GONE
        }
    }
}
