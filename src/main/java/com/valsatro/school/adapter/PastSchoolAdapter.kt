/*
 * Binds each SchoolRollBean in the adapter's list to one row layout that shows only the school
 * name, and every position reports view type 0.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.SchoolRollBean

/**
 * 显示历史驾校
 */

class PastSchoolAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_city)
    }

    override fun getRecycleViewItemType(type: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        // The cast is unchecked, so the list must hold only SchoolRollBean entries or binding
        // throws.
        var bean: SchoolRollBean = list[position] as SchoolRollBean
        val tvCity = holder?.findViewById(R.id.tv_item_city) as TextView?
        tvCity?.text = bean.school_name
    }
}
