/*
 * Lists cancel reasons as strings, one row each with its text and a checkbox; one selected index
 * held by the adapter decides which checkbox is checked, and setSelectedPosition changes it and
 * redraws the list.
 */
package com.valsatro.school.adapter

import android.widget.CheckBox
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R

/**
 * 取消订单原因适配器
 */
class CancelReasonAdapter : EasyRecyclerViewAdapter() {
    /**
     * -1 matches no row, so no checkbox is checked until a position is set.
     */
    private var selectedPosition = -1

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.adapter_cancel_reason)
    }

    override fun getRecycleViewItemType(i: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val reason = list[position] as String
        val tvReason = holder?.findViewById(R.id.tvReason) as TextView?
        tvReason?.text = reason

        val cbSelected = holder?.findViewById(R.id.cbSelected) as CheckBox?
        cbSelected?.isChecked = selectedPosition == position
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds every row, so the old row's checkbox is cleared and the new one is checked.
        notifyDataSetChanged()
    }
}
