/*
 * A button whose background, text color and exact dimensions come from integer codes read from XML
 * attributes. Construction reads the attributes, takes the screen width from the Activity's
 * display, then applies the text and the style. onMeasure later turns the size code into exact
 * pixel dimensions and does not use the parent's constraints. setStyle and setTextInfo share the
 * style field, and both end in updateTextColor, so the text color follows the current style code.
 * The context must be an Activity, because it is cast directly.
 */
package com.ixvevik.sineo.library.widget

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.util.DensityUtil
import com.ixvevik.sineo.library.util.LogUtil

class MkButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NoShakeButton(context, attrs, defStyleAttr) {

    private var version: Int? = null
    /**
     * Default label, and also the label setTextInfo falls back to when it is given empty text.
     */
    private var title = "确定"
    private var style = 0
    /**
     * Size code 0 to 4 read by onMeasure; it stays null when the view is built without attributes,
     * so no branch matches and the view measures 0 by 0.
     */
    private var size: Int? = null
    /**
     * Display width in pixels, read once at construction; only size code 4 uses it.
     */
    private var screenWidth = 0

    init {

        if (attrs != null) {
            loadAttributes(attrs)
        }
        screenWidth = (context as Activity).windowManager?.defaultDisplay?.width ?: 0

        // Runs after loadAttributes so the text and style come from the XML values instead of the
        // field defaults.
        applyInitialState()
    }

    private fun loadAttributes(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MkButton)
        version = ta.getInteger(R.styleable.MkButton_cb_version, 1)
        // A missing title becomes an empty string, which setTextInfo then swaps for the default
        // label.
        title = ta.getString(R.styleable.MkButton_cb_title) ?: ""
        style = ta.getInt(R.styleable.MkButton_cb_type, 0)
        // Defaults to 0, the smallest size of 87 by 29 dp.
        size = ta.getInt(R.styleable.MkButton_cb_size, 0)
        LogUtil.logDebug("MkButton bgColor --->$style ;  btnSize --->$size ;")
        ta.recycle()
    }

    private fun applyInitialState() {
        setTextInfo(title)
        setStyle(style)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        when (size) {
            0 -> {
                width = DensityUtil.dpToPx(context, 87f)
                height = DensityUtil.dpToPx(context, 29f)
            }
            1 -> {
                width = DensityUtil.dpToPx(context, 87f)
                height = DensityUtil.dpToPx(context, 41f)
            }
            2 -> {
                width = DensityUtil.dpToPx(context, 120f)
                height = DensityUtil.dpToPx(context, 41f)
            }
            3 -> {
                width = DensityUtil.dpToPx(context, 192f)
                height = DensityUtil.dpToPx(context, 41f)
            }
            //屏幕两侧10dp
            4 -> {
                width = screenWidth - DensityUtil.dpToPx(context, 10f) * 2
                height = DensityUtil.dpToPx(context, 41f)
            }
        }
        // Both dimensions are forced with EXACTLY, so the parent's layout sizes are not honored.
        // Example: with size 4 on a 1080 px screen, if dpToPx turns 10 dp into 30 px, the width is
        // 1080 - 2 * 30 = 1020 px.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    fun setStyle(style: Int) {
        this.style = style

        // Codes outside 0 to 3 keep the previous background, but updateTextColor still switches
        // the text to the default color list.
        when (this.style) {
            0 -> applyRedBackground()
            1 -> applyWhiteBackground()
            2 -> applyGrayBackground()
            3 -> applyRedStrokeBackground()
        }

        updateTextColor()
    }

    fun setTextInfo(info: String) {
        this.gravity = Gravity.CENTER
        this.text = if (TextUtils.isEmpty(info)) "确定" else info
        // The text size is fixed at 14 dp whatever the size code.
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

        updateTextColor()
    }

    private fun updateTextColor() {
        // Only red (0) and red stroke (3) have their own color lists; white, gray and any other
        // code share the default one.
        when (style) {
            0 -> this.setTextColor(ContextCompat.getColorStateList(context, R.color.custom_button_red_color))
            3 -> this.setTextColor(ContextCompat.getColorStateList(context, R.color.custom_button_red_stroke_color))
            else -> this.setTextColor(ContextCompat.getColorStateList(context, R.color.custom_button_color))
        }
    }

    private fun applyGrayBackground() {
        this.setBackgroundResource(R.drawable.custom_button_gray_style)
    }

    private fun applyWhiteBackground() {
        this.setBackgroundResource(R.drawable.custom_button_white_style)
    }

    private fun applyRedBackground() {
        this.setBackgroundResource(R.drawable.custom_button_red_style)
    }

    private fun applyRedStrokeBackground() {
        this.setBackgroundResource(R.drawable.custom_button_red_stroke_style)
    }

    fun enable() {
        this.isEnabled = true
    }

    fun disable() {
        this.isEnabled = false
    }

    companion object
}
