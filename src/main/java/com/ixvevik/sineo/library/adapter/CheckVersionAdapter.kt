/*
 * Lists release notes in the update dialog, one text row each. setVersions swaps in the whole list
 * and asks for a full redraw, and binding writes each element's toString into the row's TextView,
 * or an empty string for null.
 */
package com.ixvevik.sineo.library.adapter

import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.ixvevik.sineo.library.R

/**
 * One release note per row of the update dialog.
 */
class CheckVersionAdapter : EasyRecyclerViewAdapter() {

    /** The release notes are the adapter's own list. */
    fun setVersions(versions: List<String>?) {
        // The given list is stored as is, not copied, and a null argument is passed through
        // unchanged. Every row is redrawn afterwards, not just the ones that changed.
        list = versions
        notifyDataSetChanged()
    }

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_check_version)
    }

    override fun getRecycleViewItemType(position: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val noteText = holder?.findViewById<TextView>(R.id.check_version_item_tv)
        noteText?.text = getItem(position)?.toString() ?: ""
    }
}
