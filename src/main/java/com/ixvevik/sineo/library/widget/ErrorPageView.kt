/*
 * Shows an error or hint page with an optional icon, text and confirm button. The constructor
 * inflates the layout and hides all three views. showTips reveals the icon and text it is given
 * but hides the button, while setPositive reveals the button. setPositive must therefore come
 * after showTips for the button to stay visible.
 */
package com.ixvevik.sineo.library.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvevik.sineo.library.R

/**
 * Description : 错误页
 */
class ErrorPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        initViews()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.widget_dialog_page_error, this)
        var iconIv = findViewById<ImageView>(R.id.page_error_icon)
        iconIv.visibility = View.GONE
        var contentTv = findViewById<TextView>(R.id.page_error_content)
        contentTv.visibility = View.GONE
        var positiveBtn = findViewById<GeneralButton>(R.id.page_error_btn)
        positiveBtn.visibility = View.GONE
    }

    /**
     * 展示提示信息
     */
    fun showTips(tipIconRes: Int, tip: String) {
        // 默认不显示按钮
        var positiveBtn = findViewById<GeneralButton>(R.id.page_error_btn)
        positiveBtn?.visibility = View.GONE
        // A zero resource or an empty tip leaves that view as it was, so content from an earlier
        // call stays shown.
        if (tipIconRes != 0) {
            var iconIv = findViewById<ImageView>(R.id.page_error_icon)
            iconIv?.visibility = View.VISIBLE
            iconIv?.setBackgroundResource(tipIconRes)
        }
        if (!TextUtils.isEmpty(tip)) {
            var contentTv = findViewById<TextView>(R.id.page_error_content)
            contentTv?.visibility = View.VISIBLE
            contentTv?.text = tip
        }
    }

    /**
     * 确定按钮
     */
    fun setPositive(positiveText: String, onPositiveListener: View.OnClickListener) {
        var positiveBtn = findViewById<GeneralButton>(R.id.page_error_btn)
        positiveBtn?.visibility = View.VISIBLE
        positiveBtn?.text = if (TextUtils.isEmpty(positiveText)) "确定" else positiveText
        // The wrapper passes the clicked view unchanged to the caller's listener, and calling
        // setPositive again replaces the earlier listener.
        positiveBtn?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                onPositiveListener.onClick(v)
            }
        })
    }
}
