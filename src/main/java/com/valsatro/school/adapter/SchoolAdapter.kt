package com.valsatro.school.adapter

import android.content.Context
import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.SchoolRollBean

class SchoolAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    override fun b(): IntArray {
        return intArrayOf(R.layout.item_school)
    }

    override fun b(type: Int): Int {
        return 0
    }

    override fun a(holder: EasyRecyclerViewHolder?, position: Int) {
        // The cast throws if the entry at this position is null or is not a SchoolRollBean.
        var bean: SchoolRollBean = a()[position] as SchoolRollBean
        val tvName = holder?.a(R.id.tv_name) as TextView?
        tvName?.text = bean.school_name
    }
}
