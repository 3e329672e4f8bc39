/*
 * Binds each MineItemBean to a row showing its icon resource and name.
 */
package com.valsatro.school.adapter

import android.widget.ImageView
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.MineItemBean

class MineItemAdapter : EasyRecyclerViewAdapter() {

    override fun getRecycleViewItemType(position: Int): Int = 0

    override fun getItemLayouts(): IntArray =
            intArrayOf(R.layout.item_mine_item)

    /**
     * A null icon or name skips that view entirely, so it keeps whatever it displayed before this
     * bind.
     */
    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val model = list[position] as MineItemBean
        (holder?.findViewById(R.id.iv_item_icon) as ImageView?).let {
            model.icon?.let {
                icon -> it?.setImageResource(icon)
            }
        }

        (holder?.findViewById(R.id.tv_item_name) as TextView?).let {
            model.name?.let {
                name -> it?.text = name
            }
        }
    }
}
