/*
 * Builds the bottom bar of an order form, which shows a total amount, a submit button and a cost
 * detail entry. The constructor reads the custom_type attribute and inflates the bar's layout into
 * itself. It then wires both clicks to whichever OrderAddListener is set at click time, so
 * setListener can be called any time after construction. Callers update the bar through
 * setSubmitEnabled and setOrderAddData.
 */
package com.ixvevik.sineo.library.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.util.TextUtil

class CustomBottomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 类型
     */
    private var customType: String? = null
    private var listener: OrderAddListener? = null

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.CustomBottomLayout)
            customType = ta.getString(R.styleable.CustomBottomLayout_custom_type)
            ta.recycle()
        }
        // Inflation must come before initOnClick, because the click wiring looks the buttons up
        // among the inflated children.
        inflateView()
        initOnClick()
    }

    private fun inflateView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Both branches inflate the same layout, so any custom_type value, or none, gives the same
        // bar.
        when (customType) {
            "ORDER_ADD" -> inflater.inflate(R.layout.layout_order_add_bottom, this)
            else -> inflater.inflate(R.layout.layout_order_add_bottom, this)
        }
    }

    interface OrderAddListener {
        fun onSubmitClick()
        fun onCostDetailClick()
    }

    private fun initOnClick() {
        var submitBtn = findViewById<Button>(R.id.onSubmit)
        submitBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With no listener set, the click does nothing.
                listener?.onSubmitClick()
            }
        })
        var detailBtn = findViewById<LinearLayout>(R.id.bookCostDetail)
        detailBtn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onCostDetailClick()
            }
        })
    }

    fun setSubmitEnabled(isEnabled: Boolean) {
        var submitBtn = findViewById<Button>(R.id.onSubmit)
        submitBtn?.isEnabled = isEnabled
    }

    /**
     * 设置总计金额
     */
    @SuppressLint("SetTextI18n")
    fun setOrderAddData(totalPrice: String) {
        val bigPrice = "总计￥$totalPrice"
        var priceTv = findViewById<TextView>(R.id.bookAmount)
        // Both spans start at index 2, past the two-character label, so only the currency sign and
        // the amount are styled. For "128.00" the text is "总计￥128.00" (length 9), and indices 2 to
        // 9 cover "￥128.00".
        priceTv?.text = TextUtil.spanColorAndSize(bigPrice, 2, bigPrice.length,
                ContextCompat.getColor(context, R.color.color_FF3434), 2, bigPrice.length, 0.93f)
    }

    fun setListener(pListener: OrderAddListener) {
        listener = pListener
    }

    /***********
     * 伴生类
     *********/
    companion object {

    }
}
