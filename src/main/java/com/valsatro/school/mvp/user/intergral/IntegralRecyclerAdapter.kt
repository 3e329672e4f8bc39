/*
 * Displays a points history as one list: position 0 is a total header, each later position is a
 * record row, and after showFooter the last position is an end-of-data footer with nothing bound
 * to it. The type chosen for a position picks both the binder and the layout, so the caller must
 * put a total bean first and, when showing the footer, append one extra placeholder item to fill
 * that last position.
 */
package com.valsatro.school.mvp.user.intergral

import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.JFrecordsBean

class IntegralRecyclerAdapter : EasyRecyclerViewAdapter() {

    private val TYPE_TOTAL = 0
    private val TYPE_RECORD = 1
    private val TYPE_FOOTER = 2

    /** Whether the last item is shown as the "all data loaded" footer. */
    private var footerVisible = false

    /**
     * The header check comes first, so in a one-item list with footerVisible set, position 0 is
     * still TYPE_TOTAL.
     */
    override fun getRecycleViewItemType(position: Int): Int {
        return when {
            position == 0 -> {
                TYPE_TOTAL
            }
            position == itemCount-1 && footerVisible -> {
                TYPE_FOOTER
            }
            else -> {
                TYPE_RECORD
            }
        }
    }


    override fun onBindRecycleViewHolder(viewHolder: EasyRecyclerViewHolder, position: Int) {
        when (getRecycleViewItemType(position)) {
            TYPE_TOTAL -> bindTotal(viewHolder, position)
            TYPE_RECORD -> bindRecord(position, viewHolder)
            TYPE_FOOTER -> {
            }
        }
    }

    private fun bindTotal(holder: EasyRecyclerViewHolder, position: Int) {
        // Only point is read from this bean; the caller builds it just to carry the total.
        val itemBean = getList().get(position) as JFrecordsBean
        val totalTv = holder.findViewById<TextView>(R.id.all)
        totalTv.text = itemBean.point.toString()
    }


    private fun bindRecord(position: Int, holder: EasyRecyclerViewHolder) {
        val itemBean = getList().get(position) as JFrecordsBean
        val getTime = holder.findViewById<TextView>(R.id.type)
        val count = holder.findViewById<TextView>(R.id.count)
        val t = holder.findViewById<TextView>(R.id.time)
        if (itemBean != null) {
            itemBean.time?.let {
                // Only the part before the first space is shown
                val split = it.split("[ ]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                t.text = split.firstOrNull() ?: ""
            }
            count.text = itemBean.point.toString()
            getTime.text = itemBean.status_name
        }
    }

    override fun getItemLayouts(): IntArray {
        // Listed in the order of the type constants 0, 1 and 2, so each type's value is the index
        // of its layout.
        return intArrayOf(R.layout.layout_my_intergral_item_header, R.layout.adapter_wkcoinitem, R.layout.layout_footer_all_data)
    }

    fun showFooter() {
        footerVisible = true
    }

    fun hideFooter() {
        footerVisible = false
    }
}
