/*
 * Shows each ValidatesBean as a row with its position name, its type name and an image loaded
 * through Glide. Taps on the row content are reported to one OnImageItemListener. That listener is
 * set with setOnMyItemListener and may be null, in which case taps do nothing. Each row gets its
 * own MyListener, which holds that row's bean.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.ValidatesBean

/**
 * 检车图片
 */

class CheckCarImagesAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    private var listener: OnImageItemListener? = null

    override fun getItemLayouts(): IntArray {
        return intArrayOf(
                R.layout.check_car_iamge_item
        )
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, i: Int) {
        val positionName = holder?.findViewById(R.id.bit_value_tv) as TextView?
        val typeName = holder?.findViewById(R.id.item_warn_value_tv) as TextView?
        val carIv = holder?.findViewById(R.id.car_iv) as ImageView?
        val contentRl = holder?.findViewById(R.id.content_rl) as RelativeLayout?

        val validateBean = list?.get(i) as ValidatesBean?


                positionName?.text=(validateBean?.position_name)
                typeName?.text = validateBean?.type_name
                // A null image URL is passed to Glide as an empty string. The layout must contain
                // car_iv, because the !! throws otherwise.
                Glide.with(context).load(validateBean?.image ?: "").into(carIv!!)

                // The listener captures this row's bean, so the callback gets the tapped item, not
                // the holder's current one.
                contentRl?.setOnClickListener(MyListener(validateBean))

    }


    fun setOnMyItemListener(onAskItemListener: OnImageItemListener?) {
        listener = onAskItemListener
    }

    override fun getRecycleViewItemType(i: Int): Int {
        return 0
    }

    interface OnImageItemListener {
        fun onValidateClick(value: ValidatesBean?)

    }

    inner class MyListener : View.OnClickListener {

        private var validateBean : ValidatesBean? = null

        constructor(value: ValidatesBean?) {
            this.validateBean = value
        }


        /**
         * Every click is forwarded regardless of which view fired it.
         */
        override fun onClick(v: View?) {
                    listener?.onValidateClick(validateBean)

        }



    }


}
