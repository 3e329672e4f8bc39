/*
 * Shows CostBean rows with a title, the cost formatted by MoneyFormatter and an optional
 * description line. The description is hidden when it is empty. A null cost is formatted as "0",
 * and a title is written only when it is non-empty.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.CostBean
import com.ixvevik.sineo.library.util.MoneyFormatter

class CostOthersAdapter(private val context: Context) : EasyRecyclerViewAdapter() {
    
    override fun getItemLayouts(): IntArray
    {
        return intArrayOf(R.layout.adapter_cost_item)
    }
    
    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, i: Int)
    {
        val tvTitle = holder?.findViewById(R.id.tv_title) as TextView?
        val tvCost = holder?.findViewById(R.id.tv_cost) as TextView?
        val tvDescribe = holder?.findViewById(R.id.tv_describe) as TextView?
        
        val costBean = list[i] as CostBean
        
        if (!TextUtils.isEmpty(costBean.title))
            tvTitle?.text = costBean.title
        if (tvCost != null)
            // A null cost is passed to the formatter as "0", so the row shows the formatted zero
            // rather than nothing.
            tvCost?.text = MoneyFormatter().format(costBean.cost?:"0")
        // Null or empty descriptions collapse the view with GONE, so it takes up no space in the
        // row.
        if (!TextUtils.isEmpty(costBean.description)) {
            tvDescribe?.visibility = View.VISIBLE
            tvDescribe?.text = costBean.description
        } else {
            tvDescribe?.visibility = View.GONE
        }
    }
    
    override fun getRecycleViewItemType(i: Int): Int
    {
        return 0
    }
}
