/*
 * A PopupWindow that drops down from an anchor view and offers two actions, contacting service and
 * filing a complaint. Construction inflates the layout, wires both buttons and installs a touch
 * interceptor that dismisses the popup on outside touches. The listener is read only when a button
 * is clicked, so it can be set through setOnPopupListener after construction. Each action
 * dismisses the popup before it calls the listener.
 */
package com.ixvevik.sineo.library.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.util.DensityUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class OrderDetailMorePopup(private val context: Context) : PopupWindow(context) {

    /**
     * Stays null until setOnPopupListener is called; until then, clicks only dismiss the popup.
     */
    private var listener: PopupListener? = null

    init {
        init()
    }

    private fun init() {
        // WRAP_CONTENT sizes the window to fit the inflated layout.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        val contentView = createContentView()
        contentView.let {
            setContentView(it)
            // A transparent background means only the layout's own drawing is visible.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            // Being focusable lets the popup take key input, so the back key dismisses it.
            isFocusable = true
            setupTouchInterceptor()
        }
    }

    private fun createContentView(): View {
        val view = View.inflate(context, R.layout.popup_order_detail_more, null)
        // The contact button uses a non-null cast and throws if its id is missing, while the
        // complaint button uses a nullable cast and is simply left without a listener when absent.
        val contactButton = view.findViewById(R.id.btn_orddtl_contact_cs) as TextView
        val complaintButton = view.findViewById(R.id.btn_orddtl_to_complaint) as TextView?

        contactButton.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                // dismiss runs first, so the popup is already closed when the listener is called.
                dismiss()
                listener?.onContactService()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        complaintButton?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                dismiss()
                listener?.onComplaint()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        return view
    }

    fun showAt(anchor: View) {
        try {
            val popupWidth = DensityUtil.dpToPx(context, 62f)
            val margin = DensityUtil.dpToPx(context, 10f)
            // showAsDropDown places the popup below the anchor's bottom-left corner, then shifts
            // it left by popupWidth and up by margin, so it extends leftward and overlaps the
            // anchor's lower edge; any exception from the call is dropped.
            showAsDropDown(anchor, -popupWidth, -margin)
        } catch (e: Exception) {
            // Ignore
        }
    }

    private fun setupTouchInterceptor() {
        setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Outside touches dismiss the popup and are consumed, while returning false for
                // every other event lets the popup handle it normally.
                return if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
        })
    }

    /**
     * Passing null clears the listener.
     */
    fun setOnPopupListener(listener: PopupListener?) {
        this.listener = listener
    }

    interface PopupListener {
        fun onContactService()
        fun onComplaint()
    }
}
