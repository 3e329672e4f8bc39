/*
 * Shows a themed dialog whose text view renders an HTML string and whose OK button passes a
 * separate plain content string to a registered listener. Both strings are kept in fields, so
 * setContent may run before or after the views are created: initContentView reapplies any stored
 * html, and later setContent calls update the view directly.
 */
package com.ixvevik.sineo.library.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.widget.TextView

import com.ixvevik.sineo.library.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ActivityDiscountDialog(context: Context, theme: Int) : Dialog(context, theme) {
    private var contentView: TextView? = null
    private var listener: OkListener? = null
    private var content: String? = null
    private var html: String? = null

    /**
     * Views exist only after onCreate, which runs on first show. If setContent is called before
     * that, the html and content are kept and the html is shown once the views exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_activities_discount)
        setCanceledOnTouchOutside(true)
        initContentView()
        bindOkButton()
    }


    private fun initContentView() {
        contentView = findViewById(R.id.dialog_discount_content)
        // The scrolling movement method lets long HTML text scroll inside the text view instead of
        // being cut off.
        contentView!!.movementMethod = ScrollingMovementMethod.getInstance()
        html?.let { contentView!!.text = Html.fromHtml(it) }
    }


    private fun bindOkButton() {
        val ok = findViewById<TextView>(R.id.dialog_discount_ok)
        ok.setOnClickListener {
            if (listener != null) {
                // A null content is passed as an empty string, so onConfirm never receives null;
                // with no listener set, the click is only tracked.
                listener!!.onConfirm(content ?: "")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun setListener(listener: OkListener) {
        this.listener = listener
    }

    fun setContent(html: String?, content: String?) {
        this.content = content
        this.html = html
        // A null html clears the text; before onCreate contentView is still null, so only the
        // fields change here.
        if (html != null)
            contentView?.text = Html.fromHtml(html)
         else
            contentView?.text = ""
    }

    /**
     * 确定按钮监听事件
     */
    interface OkListener {
        fun onConfirm(content: String)
    }
}
