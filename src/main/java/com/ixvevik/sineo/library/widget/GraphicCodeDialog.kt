/*
 * Wraps a non-cancelable Dialog that asks the user to type the code shown in an image. build
 * inflates the layout and wires all listeners, and it must run before show or the chained setters;
 * until then every view reference is null and those calls do nothing. Clicks go to the
 * GraphicCodeListener set through setListener. The dialog does not dismiss itself, so the caller
 * decides when to call dismiss, for example after onConfirm or onCancel.
 */
package com.ixvevik.sineo.library.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixvevik.sineo.library.R

/**
 * Description :图形码
 */
class GraphicCodeDialog(private val context: Context) : TextWatcher, View.OnClickListener {

    private var display: Display?= null
    private var dialog: Dialog?= null
    private var sureButton: Button? = null
    private var errMsgView: TextView? = null
    private var codeEditText: GeneralEditText?= null
    private var codeImageView: ImageView? = null
    private var cancelView: ImageView? = null
    private var mainView: LinearLayout?= null
    private var listener: GraphicCodeListener? = null


    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = windowManager.defaultDisplay
    }

    fun build(): GraphicCodeDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_graphic_code, null)
        mainView = view.findViewById(R.id.mainView)
        sureButton = view.findViewById(R.id.sure)
        errMsgView = view.findViewById(R.id.errMsg)
        codeImageView = view.findViewById(R.id.imgCode)
        codeEditText = view.findViewById(R.id.etCode)
        cancelView = view.findViewById(R.id.cancel)
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog?.setContentView(view)
        // Because back presses and outside taps cannot close the dialog, the cancel icon is the
        // only way out for the user, and it only notifies the listener.
        dialog?.setCancelable(false)
        // The content width is 72% of the display width, truncated: a 1080-pixel display gives
        // 777.6, so 777 pixels. With no display, the width is 0.
        mainView?.layoutParams = FrameLayout.LayoutParams(((display?.width?.times(0.72))?.toInt() ?: 0), FrameLayout.LayoutParams.WRAP_CONTENT)
        sureButton?.setOnClickListener(this)
        codeImageView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
        codeEditText?.addTextChangedListener(this)
        // The confirm button starts disabled, and only afterTextChanged enables it once the code
        // has the required length.
        sureButton?.isEnabled = false
        return this
    }

    /**
     * 错误信息
     */
    fun setErrorMessage(errMessage: String): GraphicCodeDialog {
        errMsgView?.text = errMessage
        return this
    }

    /**
     * 验证码图片
     */
    fun loadCodeImage(codeUrl: String) : GraphicCodeDialog {
        codeImageView?.let {
            Glide.with(context).load(codeUrl).into(it)
        }
        return this
    }

    fun show() {
        try {
            dialog?.show()
        } catch (e: Exception) {
        }
    }

    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    fun isShowing(): Boolean? {
        return dialog?.isShowing
    }

    /**
     * 监听器
     */
    interface GraphicCodeListener {
        /**
         * 取消
         */
        fun onCancel()

        /**
         * 刷新验证码
         */
        fun onRefreshCode()

        /**
         * 确定
         * @param code 验证码
         */
        fun onConfirm(code: String?)
    }

    override fun onClick(v: View?) {
        // The three clicks are told apart by view id, since this one object listens to all of
        // them.
        when(v?.id) {
            R.id.cancel -> {
                listener?.onCancel()
            }
            R.id.imgCode -> {
                // Tapping the image only notifies the listener, and loading a new image is left to
                // the caller through loadCodeImage.
                listener?.onRefreshCode()
            }
            R.id.sure -> {
                listener?.onConfirm(codeEditText?.getText().toString())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Exactly four characters enable confirm; three or five disable it again, and a null text
        // does not count as four.
        sureButton?.isEnabled = s?.length == 4
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun setListener(tmpListener: GraphicCodeListener) {
        listener = tmpListener
    }
}
