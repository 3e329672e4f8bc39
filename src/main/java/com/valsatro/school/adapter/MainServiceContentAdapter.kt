/*
 * Shows one button per service item, labelled with its title. Tapping a button opens
 * GeneralWebActivity with that item's title and url, using "" for either when null, and reports
 * the click to Sensors analytics.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.valsatro.school.mvp.web.GeneralWebActivity
import com.ixvevik.sineo.library.bean.ServiceContentBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class MainServiceContentAdapter(private val context: Context):EasyRecyclerViewAdapter(){

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_main_service_content)
    }

    override fun getRecycleViewItemType(position: Int): Int {
        return 0
    }

    /**
     * The holder and the view lookup are handled as nullable, so a missing view skips the text and
     * click setup instead of throwing.
     */
    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val textView: TextView? = holder?.findViewById(R.id.btn_sc_faq_item) as TextView?
        val data = list[position] as ServiceContentBean
        textView?.text = data.title
        textView?.setOnClickListener { view ->

            GeneralWebActivity.start(context, data.title?:"", data.url?:"", true, false)

            SensorsDataAutoTrackHelper.trackViewOnClick(view)

        }
    }
}
