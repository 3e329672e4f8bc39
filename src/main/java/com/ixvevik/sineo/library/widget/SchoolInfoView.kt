/*
 * Shows three themed entries in a fixed inflated layout, each an image loaded with Glide from a
 * bean's pic_url and a caption taken from its text.
 */
package com.ixvevik.sineo.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.bean.HomeThemeBean

class SchoolInfoView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    private fun initView(context: Context) {
        View.inflate(context, R.layout.layout_wkinfo_view, this)
    }

    fun setData(list: ArrayList<HomeThemeBean>?) {
        // A null list or one with fewer than three items leaves the views untouched; items past
        // the third are ignored, so slot n always shows list[n].
        if (list != null && list.size >= 3) {
            Glide.with(context).load(list[0].pic_url)
                    .into(findViewById<ImageView>(R.id.img_iv0))
            Glide.with(context).load(list[1].pic_url)
                    .into(findViewById<ImageView>(R.id.img_iv1))
            Glide.with(context).load(list[2].pic_url)
                    .into(findViewById<ImageView>(R.id.img_iv2))


            // Caption views are looked up as nullable, so a caption view missing from the layout
            // is skipped.
            findViewById<TextView?>(R.id.text_tv0)?.text = list[0].text
            findViewById<TextView?>(R.id.text_tv1)?.text = list[1].text
            findViewById<TextView?>(R.id.text_tv2)?.text = list[2].text
        }
    }
}
