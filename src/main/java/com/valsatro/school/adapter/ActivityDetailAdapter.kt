/*
 * Lists promotion activities, one row each. Every row shows a tag label colored from the bean's
 * tag_color string, a description, and a visible arrow.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.PromotionActivityBean
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.widget.RoundTextView

class ActivityDetailAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    override fun getItemLayouts(): IntArray = intArrayOf(R.layout.item_activity)

    override fun getRecycleViewItemType(position: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(viewHolder: EasyRecyclerViewHolder, i: Int) {

        val bean = list[i] as PromotionActivityBean

        val activityIcon = viewHolder.findViewById<RoundTextView>(R.id.activityIcon)
        val arrow = viewHolder.findViewById<ImageView>(R.id.arrow)

        // An empty tag, color or description leaves that view's current content unchanged, since
        // each is set only when present.
        if (!TextUtils.isEmpty(bean.tag)) {
            activityIcon.text = bean.tag
        }

        if (!TextUtils.isEmpty(bean.tag_color)) {
            // Color.parseColor throws for a string it cannot parse. The error is logged and the
            // label keeps its current colors.
            try {
                activityIcon.setTextColor(Color.parseColor(bean.tag_color))
                activityIcon.setBackColor(Color.parseColor(bean.tag_color))
            } catch(e: Exception) {
                LogUtil.logDebug(e.toString())
            }
        }

        val activityDesc = viewHolder.findViewById<TextView>(R.id.activityDesc)
        if (!TextUtils.isEmpty(bean.description)) {
            activityDesc.text = bean.description
        }

        arrow.visibility = View.VISIBLE
    }


}
