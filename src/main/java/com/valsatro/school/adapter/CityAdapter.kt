/*
 * Lists CityBean names and marks the currently selected city with red text and a red outline,
 * while all other cities get black styling. The selected name is read from UserLocationUtil on
 * each bind, so a change in the selection shows on the next rebind.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.CityBean
import com.ixvevik.sineo.library.util.UserLocationUtil

class CityAdapter(private val context: Context) : EasyRecyclerViewAdapter() {
    
    override fun getItemLayouts(): IntArray
    {
        return intArrayOf(R.layout.item_city)
    }
    
    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, i: Int)
    {
        val cityBean = list[i] as CityBean
        val tvItemCity = holder?.findViewById(R.id.tv_item_city) as TextView?
        tvItemCity?.text  = cityBean.city
        val locationUtil = UserLocationUtil(context)
        // The match is exact string equality on the city name. Both branches set the color and
        // background, so a recycled view never keeps the styling of its previous row.
        if (locationUtil.getSelectedCityName() == cityBean.city) {
            tvItemCity?.setTextColor(ContextCompat.getColor(context, R.color.color_FF3434))
            tvItemCity?.setBackgroundResource(R.drawable.custom_button_red_stroke_radius3_selector)
        } else {
            tvItemCity?.setTextColor(ContextCompat.getColor(context, R.color.color_262626))
            tvItemCity?.setBackgroundResource(R.drawable.custom_button_black_stroke_radius3_selector)
        }
    }
    
    override fun getRecycleViewItemType(i: Int): Int
    {
        return 0
    }
}
