/*
 * Shows a two-column list: each row's name comes from the constructor's values array at the same
 * index, and its value is the list entry, shown as 有 for "Y" and 无 otherwise.
 */
package com.valsatro.school.adapter

import android.text.TextUtils
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R

class CarThingsAdapter(private val values: Array<String>?) : EasyRecyclerViewAdapter() {
    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.car_things_item)
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val nameTextView = holder?.findViewById(R.id.name_tv) as TextView?
        val valueTextView = holder?.findViewById(R.id.value_tv) as TextView?
        val stringList = list?.get(position) as String?
        nameTextView?.text = values?.get(position)
        // Any entry other than exactly "Y", including null or lowercase "y", shows 无.
        valueTextView?.text = if (TextUtils.equals(stringList, "Y")) {
            "有"
        } else {
            "无"
        }
    }

    override fun getRecycleViewItemType(position: Int): Int {
        return 0
    }

}
