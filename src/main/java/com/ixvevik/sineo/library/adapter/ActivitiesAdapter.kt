/*
 * Binds PromotionActivityBean items from the adapter's list into one row layout, filling a tag
 * text, a description text and a text built from the bean's HTML markup. A null holder or a
 * missing view id leaves that view untouched instead of failing.
 */
package com.ixvevik.sineo.library.adapter

import android.text.Html
import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.bean.PromotionActivityBean

class ActivitiesAdapter : EasyRecyclerViewAdapter() {

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.layout_activities_item)
    }

    /**
     * Every position reports type 0, which selects the only layout returned by getItemLayouts; a
     * second layout would need a matching type here.
     */
    override fun getRecycleViewItemType(position: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {

        val activityTagTxt = holder?.findViewById(R.id.activity_tag_tv) as TextView?
        val activityDesTxt = holder?.findViewById(R.id.activity_des_tv) as TextView?
        val activityWebView = holder?.findViewById(R.id.activity_html_tv) as TextView?

        // getList() returns the adapter's data list
        val bean = (getList() as List<PromotionActivityBean>)[position]

        if (activityTagTxt !=null ) activityTagTxt.text = bean?.tag ?: ""

        if (activityDesTxt != null)  activityDesTxt.text = bean?.description ?: ""

        // Html.fromHtml turns the html markup into styled text; a null html value becomes an empty
        // string first.
        if (activityWebView!=null) activityWebView.text = Html.fromHtml("${bean?.html ?: ""}")

    }


}
