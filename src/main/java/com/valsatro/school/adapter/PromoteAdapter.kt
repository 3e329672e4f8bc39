/*
 * Shows one plain string per row in the promote_item layout's name view.
 */
package com.valsatro.school.adapter

import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R

class PromoteAdapter : EasyRecyclerViewAdapter() {

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.promote_item)
    }

    override fun getRecycleViewItemType(viewType: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(viewHolder: EasyRecyclerViewHolder, position: Int) {
        val tvName: TextView?
        tvName = viewHolder.findViewById(R.id.promote_name) as TextView?
        val list = this.list
        // A null list or null entry shows an empty label, and a non-String entry throws at the
        // cast.
        tvName?.text = list?.get(position) as String? ?: ""
    }
}
