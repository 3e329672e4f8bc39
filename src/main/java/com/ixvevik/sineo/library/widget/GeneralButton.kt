/*
 * Draws a button whose size, text size, background and text color come from small integer codes.
 * The constructor reads version, title, type and width_size from the XML attributes, records the
 * screen width, then applies the title and the style. onMeasure turns widthSize into a fixed width
 * and height and ignores the parent's measure specs, and setTextInfo derives the text size from
 * the same code. setStyle and setTextInfo both end in updateTextColor, which picks the color from
 * the stored style.
 */
package com.ixvevik.sineo.library.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.util.DensityUtil

/**
 * Description : 通用按钮
 */
@SuppressLint("AppCompatCustomView")
class GeneralButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NoShakeButton(context, attrs, defStyleAttr) {

    /**
     * 版本
     */
    private var version: Int? = null
    /**
     * 标题
     */
    private var title: String = "确定"
    /**
     * 样式
     */
    private var style: Int = 0
    /**
     * 尺寸
     */
    private var widthSize: Int? = 0
    private var screenWidth = 0

    init {
        attrs?.let {
            readAttributeSet(attrs)
        }
        // The screen width is read once here and is used by onMeasure for the full-width size. A
        // missing window or display gives 0.
        screenWidth = (context as Activity).windowManager?.defaultDisplay?.width ?: 0
        initView()
    }

    private fun readAttributeSet(attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GeneralButton)
        // 版本
        version = ta.getInteger(R.styleable.GeneralButton_version, 1)
        // 标题内容
        title = ta.getString(R.styleable.GeneralButton_title) ?: ""
        // 样式
        style = ta.getInt(R.styleable.GeneralButton_type, 0) //默认红底+白色文字
        // 尺寸
        widthSize = ta.getInt(R.styleable.GeneralButton_width_size, 0) //默认标准样式(widthSize=0)
        ta.recycle()
    }

    private fun initView() {
        // The title is applied before the style here. Either order gives the same color, because
        // each call ends by recoloring from the stored style.
        setTextInfo(title)
        setStyle(style)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        // widthSize defaults to 0 when the button is built without attributes, so it takes the
        // standard size.
        when (widthSize) {
            // Example: on a 1080-pixel-wide screen where dpToPx(14) gives 42, the width is 1080 -
            // 42 * 2 = 996.
            0 //标准宽高（宽度填满，高度42）
            -> {
                // 屏幕宽度-14dp*2
                width = screenWidth - DensityUtil.dpToPx(context, 14f) * 2
                // 高度
                height = DensityUtil.dpToPx(context, 42f)
            }
            1 //小号宽高（77*24）
            -> {
                // 宽度
                width = DensityUtil.dpToPx(context, 77f)
                // 高度
                height = DensityUtil.dpToPx(context, 24f)
            }
            2 //中等宽高（110*38）
            -> {
                // 宽度
                width = DensityUtil.dpToPx(context, 110f)
                // 高度
                height = DensityUtil.dpToPx(context, 38f)
            }
            3 //大号宽高（86*29）
            -> {
                // 宽度
                width = DensityUtil.dpToPx(context, 86f)
                // 高度
                height = DensityUtil.dpToPx(context, 29f)
            }
            else -> {
            }
        }
        // Both specs are EXACTLY, so the parent's constraints are discarded. A widthSize outside 0
        // to 3 leaves width and height at 0, and the button measures 0 by 0.
        val widthMeasureSpecCustom = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightMeasureSpecCustom = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpecCustom, heightMeasureSpecCustom)
    }

    fun setStyle(tmpStyle: Int) {
        // The field is stored before the switch because updateTextColor reads the field, not the
        // argument.
        this.style = tmpStyle
        // A code outside 0 to 2 keeps the current background but still gets the black text colors.
        when (tmpStyle) {
            0 //红色背景+白色文字
            -> applyRedBackground()
            1 //红色描边+背景色+红色文字
            -> applyRedStrokeBackground()
            2 //黑色描边+背景色+黑色文字
            -> applyBlackStrokeBackground()
        }
        updateTextColor()
    }

    fun setTextInfo(tmpTitle: String) {
        gravity = Gravity.CENTER
        text = if (TextUtils.isEmpty(tmpTitle)) "确定" else tmpTitle
        //设置文字大小 &字体颜色
        val textSize = if (widthSize == 0 || widthSize == 2) {
            14f
        } else {
            11f
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        updateTextColor()
    }

    private fun updateTextColor() {
        var textColors: ColorStateList? = null
        when (style) {
            0 //红色背景+白色文字
            -> {
                textColors = ContextCompat.getColorStateList(context, R.color.font_color_white_selector)
            }
            1 //红色描边+背景色+红色文字
            -> {
                textColors = ContextCompat.getColorStateList(context, R.color.font_color_red_selector)
            }
            2 //黑色描边+背景色+黑色文字
            -> {
                textColors = ContextCompat.getColorStateList(context, R.color.font_color_black_selector)
            }
            else -> {
                textColors = ContextCompat.getColorStateList(context, R.color.font_color_black_selector)
            }
        }
        setTextColor(textColors)
    }

    private fun applyRedBackground() {
        setBackgroundResource(R.drawable.custom_button_red_radius3_selector)
    }

    private fun applyRedStrokeBackground() {
        setBackgroundResource(R.drawable.custom_button_red_stroke_radius3_selector)
    }

    private fun applyBlackStrokeBackground() {
        setBackgroundResource(R.drawable.custom_button_black_stroke_radius3_selector)
    }

    fun enableButton() {
        isEnabled = true
    }

    fun disableButton() {
        isEnabled = false
    }

    /*********
     * 伴生类
     ********/
    companion object {

    }
}
