/*
 * Shows each element of the adapter's list as one text row of the bottom sheet, using a single
 * layout and view type 0. An element is shown through its toString, and a null element, or a null
 * holder, leaves the row empty.
 */
package com.ixvevik.sineo.library.adapter

import android.content.Context
import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.ixvevik.sineo.library.R

/**
 * One text row per string of the bottom sheet.
 */
class BottomDialogAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_bottom_dialog)
    }

    /**
     * Always 0, matching the single entry returned by getItemLayouts.
     */
    override fun getRecycleViewItemType(position: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val itemText = holder?.findViewById<TextView>(R.id.bottom_dialog_item_tv)
        itemText?.text = getItem(position)?.toString() ?: ""
    }
}
