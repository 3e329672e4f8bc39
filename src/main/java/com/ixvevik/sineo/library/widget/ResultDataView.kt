/*
 * Shows a result panel with an optional icon, a title, a green line, a gray line, and yes and no
 * buttons, first filled from XML attributes and then optionally replaced in code. The init block
 * reads the resultData styleable into fields before inflating, so initView can apply those values
 * to the freshly found child views. setData and setNegativeButton each return the view itself for
 * chaining, and each hides the parts whose value is empty.
 */
package com.ixvevik.sineo.library.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.util.LogUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ResultDataView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var icon: ImageView? = null
    private var titleView: TextView? = null
    private var greenView: TextView? = null
    private var grayView: TextView? = null
    private var yesButton: TextView? = null
    private var noButton: TextView? = null
    /**
     * -1 means no icon: it is the attribute default and the value that hides the icon view.
     */
    private var iconRes = -1
    private var title: String? = null
    private var grayText: String? = null
    private var greenText: String? = null
    private var yesText: String? = null
    private var noText: String? = null

    init {
        if (attrs != null) {
            readAttributes(attrs)
        }
        initView()
    }

    private fun readAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.resultData)

        iconRes = ta.getResourceId(R.styleable.resultData_result_icon, -1)
        title = ta.getString(R.styleable.resultData_result_title)
        grayText = ta.getString(R.styleable.resultData_result_gray)
        greenText = ta.getString(R.styleable.resultData_result_green)
        yesText = ta.getString(R.styleable.resultData_result_yes)
        noText = ta.getString(R.styleable.resultData_result_no)
        // Recycling returns the TypedArray to the framework; every value has already been copied
        // into fields.
        ta.recycle()
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated layout directly under this
        // RelativeLayout.
        inflater.inflate(R.layout.result_data_view, this)

        icon = findViewById(R.id.icon) as ImageView?
        if (iconRes != -1) {
            icon?.setBackgroundResource(iconRes)
        }
        icon?.visibility = if (iconRes != -1) View.VISIBLE else View.GONE
        titleView = findViewById(R.id.title) as TextView
        titleView?.text = title
        // TextUtils.isEmpty treats null and empty alike, so either one hides the title.
        titleView?.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE

        greenView = findViewById(R.id.tv_green) as TextView?
        greenView?.text = greenText
        greenView?.visibility = if (TextUtils.isEmpty(greenText)) View.GONE else View.VISIBLE


        grayView = findViewById(R.id.tv_gray) as TextView?
        grayView?.text = grayText
        grayView?.visibility = if (TextUtils.isEmpty(grayText)) View.GONE else View.VISIBLE

        // The yes and no buttons get their text but keep whatever visibility the layout gives
        // them, even when the text is null.
        yesButton = findViewById(R.id.yesBtn) as TextView?
        yesButton?.text = yesText

        noButton = findViewById(R.id.noBtn) as TextView?
        noButton?.text = noText
    }


    /**
     * contentRes goes to the gray line and contentRes1 to the green line, which is also
     * recoloured. For example, setData(-1, "Done", "", "Paid") hides the icon and gray line and
     * shows Done with a green Paid.
     */
    fun setData(iconRes: Int, titleRes: String, contentRes: String, contentRes1: String): ResultDataView {
        try {
            icon?.visibility = if (iconRes == -1) View.GONE else View.VISIBLE
            if (iconRes != -1) {
                icon?.setBackgroundResource(iconRes)
            }
            titleView?.visibility = if (TextUtils.isEmpty(titleRes)) View.GONE else View.VISIBLE
            titleView?.text = titleRes
            greenView?.visibility = if (TextUtils.isEmpty(contentRes1)) View.GONE else View.VISIBLE
            greenView?.text = contentRes1
            greenView?.setTextColor(resources.getColor(R.color.color_00D874))
            grayView?.visibility = if (TextUtils.isEmpty(contentRes)) View.GONE else View.VISIBLE
            grayView?.text = contentRes

        } catch (e: Exception) {
            // Any exception while updating is logged and swallowed, and the view is still returned
            // for chaining.
            LogUtil.logDebug("setEmptyData Exception --- >> ")
        }
        return this
    }

    fun setNegativeButton(noRes: String, listener: View.OnClickListener): ResultDataView {
        try {
            noButton?.visibility = if (TextUtils.isEmpty(noRes)) View.GONE else View.VISIBLE
            noButton?.text = noRes
            // The caller's listener runs first, then the click is reported to the analytics
            // helper.
            noButton?.setOnClickListener { view ->
                listener.onClick(view)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        } catch (e: Exception) {
            Log.e("mkMvpLibrary", "setNegativeButton Exception --- >> " + e.toString())
        }
        return this
    }

}
