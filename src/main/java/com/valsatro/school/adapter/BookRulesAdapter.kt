/*
 * Binds each row of a list of ReminderBean items to the item_book_rule layout, putting the bean's
 * url into the icon view, its title into the title view and its description, passed through
 * TextUtil.appendColoredNames, into the content view.
 */
package com.valsatro.school.adapter

import android.text.SpannableStringBuilder
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.ReminderBean
import com.ixvevik.sineo.library.util.TextUtil

class BookRulesAdapter : EasyRecyclerViewAdapter() {

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_book_rule)
    }

    override fun getRecycleViewItemType(p0: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val bean = list[position] as ReminderBean

        // Update UI
        (holder?.findViewById(R.id.icon) as SimpleDraweeView?)?.setImageURI(bean.url)
        (holder?.findViewById(R.id.title) as TextView?)?.text = bean.title
        val contentTv = holder?.findViewById(R.id.content) as TextView?
        val contentBuilder = SpannableStringBuilder("")
        TextUtil.appendColoredNames(contentBuilder, bean.description)
        contentTv?.text = contentBuilder
    }
}
