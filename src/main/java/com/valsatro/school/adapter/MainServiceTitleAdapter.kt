/*
 * Shows a row of category tabs where exactly one tab is highlighted, as recorded by each
 * CategoryBean's tag flag. A tap clears every tag, marks the tapped item, tells the registered
 * listener, and then redraws the whole list.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.CategoryBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class MainServiceTitleAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    /**
     * Stays null until setListener is called. Taps before that still move the highlight but notify
     * no one.
     */
    private var listener : OnCategorySelectedListener ?= null

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_main_service_title)
    }

    override fun getRecycleViewItemType(position: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val data = list[position] as CategoryBean
        val textView: TextView? = holder?.findViewById(R.id.btn_sc_faq_type) as TextView?
        textView?.text = data.name
        // Every list element must be a CategoryBean, or the cast in the clearing loop throws. The
        // listener is called before the redraw is requested.
        textView?.setOnClickListener { view ->
            for (item in list) (item as CategoryBean).tag = false
            data.tag = true

            listener?.onCategorySelected(data)

            notifyDataSetChanged()

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The background follows the tag on every bind, so recycled views lose a stale highlight.
        if (data.tag) textView?.setBackgroundResource(R.drawable.bg_item_main_service_title)
        else textView?.background = null
    }

    fun setListener(listener: OnCategorySelectedListener) {
        this.listener = listener
    }

    interface OnCategorySelectedListener {
        fun onCategorySelected(category: CategoryBean)
    }

}
