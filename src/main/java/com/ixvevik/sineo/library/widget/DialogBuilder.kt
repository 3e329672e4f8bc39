/*
 * Builds two kinds of modal dialog from inflated layouts, and most calls return the builder so
 * they can be chained. The first path is build, then setTitle, setMessage, setNegativeButton or
 * setPositiveButton, then show. build inflates the layout, hides every optional view and creates
 * the dialog, and each setter reveals only the views it fills. The second path is
 * createArrayDialog, then setArrayButtons, then showArrayDialog, and it drives a separate Dialog
 * with three buttons. The setters work on view fields that stay null until the matching create
 * call, so calling them earlier does nothing.
 */
package com.ixvevik.sineo.library.widget

import android.app.Dialog
import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvevik.sineo.library.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DialogBuilder(private val context: Context) {

    private var dialog: AppCompatDialog? = null
    private var backgroundLayout: LinearLayout? = null
    private var contentLayout: LinearLayout? = null

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var dividerLine: ImageView? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null

    private var firstButton: Button? = null
    private var secondButton: Button? = null
    private var thirdButton: Button? = null

    /**
     * Fetched once at construction, and both dialog widths are fractions of its width.
     */
    private val display: Display
    private var arrayDialog: Dialog? = null

    init {
        display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    }

    fun build(): DialogBuilder {
        // Each call inflates a fresh view tree and replaces the view and dialog fields, so calling
        // build again drops the references to the earlier dialog.
        val rootView = LayoutInflater.from(context).inflate(R.layout.widget_dialog, null)
        bindViews(rootView)

        dialog = AppCompatDialog(context, R.style.AlertDialogStyle).apply {
            setContentView(rootView)
        }

        // The card is 72% of the display width with wrapped height; for example, a display 1080 px
        // wide gives (1080 * 0.72).toInt() = 777 px.
        backgroundLayout?.layoutParams = FrameLayout.LayoutParams(
            (display.width * 0.72).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return this
    }

    /**
     * Looks up the views by id and sets the title, message, divider and both buttons to GONE, so
     * the dialog shows only the parts that a setter later turns on.
     */
    private fun bindViews(rootView: View?) {
        backgroundLayout = rootView?.findViewById(R.id.cl_bg_dialog)
        contentLayout = rootView?.findViewById(R.id.ll_dialog_content)

        titleView = rootView?.findViewById<TextView>(R.id.tv_dialog_title)?.apply {
            visibility = View.GONE
        }

        messageView = rootView?.findViewById<TextView>(R.id.tv_content)?.apply {
            visibility = View.GONE
        }

        dividerLine = rootView?.findViewById<ImageView>(R.id.vLine)?.apply {
            visibility = View.GONE
        }

        positiveButton = rootView?.findViewById<Button>(R.id.btn_positive)?.apply {
            visibility = View.GONE
        }

        negativeButton = rootView?.findViewById<Button>(R.id.btn_negative)?.apply {
            visibility = View.GONE
        }
    }

    fun setTitle(title: String): DialogBuilder {
        // An empty title leaves the view hidden, so passing "" gives a dialog with no title row.
        if (!TextUtils.isEmpty(title)) {
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
        }
        return this
    }

    fun setMessage(msg: String, centered: Boolean): DialogBuilder {
        if (!TextUtils.isEmpty(msg)) {
            messageView?.visibility = View.VISIBLE
            messageView?.text = msg
            // When centered is false, Gravity.START aligns the text to the start edge, which
            // follows the layout direction.
            messageView?.gravity = if (centered) Gravity.CENTER else Gravity.START
        }
        return this
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener): DialogBuilder {
        // The divider is made visible only here, so a dialog with just a positive button has no
        // divider line.
        dividerLine?.visibility = View.VISIBLE
        negativeButton?.apply {
            visibility = View.VISIBLE
            // An empty label falls back to a fixed default string.
            this.text = if (TextUtils.isEmpty(text)) "取消" else text
            setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    // The caller's listener runs first, then the dialog is dismissed, then the
                    // view goes to the Sensors Data auto-track helper; the listener therefore runs
                    // while the dialog is still showing.
                    listener.onClick(view)
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }
        return this
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener): DialogBuilder {
        positiveButton?.apply {
            visibility = View.VISIBLE
            // An empty label falls back to a fixed default string that differs from the negative
            // button's default.
            this.text = if (TextUtils.isEmpty(text)) "确定" else text
            setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    listener.onClick(view)
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }
        return this
    }

    /**
     * Does nothing if build has not been called.
     */
    fun show() {
        dialog?.show()
    }

    fun createArrayDialog(): DialogBuilder {
        val viewRoot = LayoutInflater.from(context).inflate(R.layout.dialog_array_layout, null)
        // The views are cast without null checks, so if an id is missing from the layout the call
        // throws here instead of failing later.
        val backgroundLayout = viewRoot.findViewById(R.id.bgLayout) as LinearLayout

        firstButton = viewRoot.findViewById(R.id.btn1) as Button
        secondButton = viewRoot.findViewById(R.id.btn2) as Button
        thirdButton = viewRoot.findViewById(R.id.btn3) as Button

        // This dialog is separate from the one made by build, and both can exist on the same
        // builder.
        arrayDialog = Dialog(context, R.style.AlertDialogStyle).apply {
            setContentView(viewRoot)
        }

        // The width is 85% of the display; for example, 1080 px gives (1080 * 0.85).toInt() = 918
        // px.
        backgroundLayout.layoutParams = FrameLayout.LayoutParams(
            (display.width * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return this
    }

    fun setArrayButtons(content: Array<String>, listener: ArrayButtonListener): DialogBuilder {
        // content needs at least three entries; a shorter array throws
        // ArrayIndexOutOfBoundsException here, before any click listener is attached, and entries
        // beyond the third are ignored.
        firstButton?.text = content[0]
        secondButton?.text = content[1]
        thirdButton?.text = content[2]

        firstButton?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // Each button calls only its own listener method, then dismisses arrayDialog, then
                // reports the click, in that order.
                listener.onFirstClick()
                arrayDialog?.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        secondButton?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                listener.onSecondClick()
                arrayDialog?.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        thirdButton?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                listener.onThirdClick()
                arrayDialog?.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        return this
    }

    /**
     * Any exception from show is caught and dropped, so a failed show leaves no dialog on screen
     * and gives the caller no error.
     */
    fun showArrayDialog() {
        try {
            arrayDialog?.show()
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * This affects the dialog made by build and the array dialog, whichever exists.
     */
    fun setCancelable(cancelable: Boolean): DialogBuilder {
        dialog?.setCancelable(cancelable)
        arrayDialog?.setCancelable(cancelable)
        return this
    }

    /**
     * Callbacks for the three array buttons; each click calls exactly one of them.
     */
    interface ArrayButtonListener {
        fun onThirdClick()
        fun onFirstClick()
        fun onSecondClick()
    }
}
