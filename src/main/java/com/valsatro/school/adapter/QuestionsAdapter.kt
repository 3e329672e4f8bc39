/*
 * Lists ProblemBean entries as tappable text rows that show each problem's name and, on a tap,
 * hand its url to the listener given through setOnChildListener. Each bind attaches a fresh
 * MyListener holding that row's url, so a recycled view reports the item it was last bound to. The
 * listener field is read at click time, so it can be set before or after binding.
 */
package com.valsatro.school.adapter

import android.view.View
import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.ProblemBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class QuestionsAdapter : EasyRecyclerViewAdapter() {

    private var onChildListener: OnChildListener? = null

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.question_item)
    }

    override fun getRecycleViewItemType(viewType: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(viewHolder: EasyRecyclerViewHolder?, position: Int) {
        val btnOrddtlCommonProbItem = viewHolder?.findViewById(R.id.btn_orddtl_common_prob_item) as TextView?
        val list = this.list
        val problemBean = list?.get(position) as ProblemBean?
        btnOrddtlCommonProbItem?.text = problemBean?.name ?: ""
        // A null bean still gets a click listener, which reports a null url.
        btnOrddtlCommonProbItem?.setOnClickListener(MyListener(problemBean?.url))
    }

    inner class MyListener(private val url: String?) : View.OnClickListener {

        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            // With no listener set, a tap only reaches the analytics tracking call below.
            if (onChildListener != null) {
                onChildListener!!.onChildClick(url)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    fun setOnChildListener(onChildListener: OnChildListener) {
        this.onChildListener = onChildListener
    }

    interface OnChildListener {
        fun onChildClick(urlStr: String?)
    }

}
