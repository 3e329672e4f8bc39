/*
 * Binds MarksBean review entries to rows showing the reviewer's avatar, name, time, comment and
 * star rating. Views are looked up on each bind, and a missing one is skipped through the
 * null-safe calls. An entry that is not a MarksBean throws at the cast.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.widget.RatingBar
import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.MarksBean

/**
 * 考场评论列表
 */

class SiteInfoCommentListAdapter(private val context: Context) : EasyRecyclerViewAdapter() {
    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_site_detail_evaluation)
    }

    override fun getRecycleViewItemType(viewType: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val ivHead = holder?.findViewById(R.id.iv_head) as SimpleDraweeView?
        val tvName = holder?.findViewById(R.id.tv_name) as TextView?
        val tvTime = holder?.findViewById(R.id.tv_time) as TextView?
        val tvEvaluation = holder?.findViewById(R.id.tv_evaluation) as TextView?
        val ratingBar = holder?.findViewById(R.id.item_site_detail_pingjia_stars) as RatingBar?
        val mineBeans = list
        val mineBean = mineBeans[position] as MarksBean
        // The Fresco view loads the avatar from this URI string.
        ivHead?.setImageURI(mineBean.headimg_url)

        tvName?.text = mineBean.name
        tvTime?.text = mineBean.time
        tvEvaluation?.text = mineBean.comment
        if (ratingBar != null) {
            // A null rate0 shows zero stars. Otherwise the value becomes the star count directly,
            // so 4 becomes 4.0f.
            ratingBar.rating = (mineBean.rate0 ?: 0).toFloat()
        }

    }

}
