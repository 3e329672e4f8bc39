/*
 * Declares the cashier screen roles. The presenter only handles API error callbacks. The view,
 * implemented by CashierDeskActivity, exposes the display setters, updates to the pay method list,
 * closing the page, and publishing a finished payment.
 */
package com.valsatro.school.mvp.cashierdesk

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.PayMethodAvaiBean
import com.ixvevik.sineo.library.callback.PayCallback
import java.util.ArrayList

interface CashierDeskContract {
    interface Presenter : ApiExceptionCallback
    interface View2 : PayCallback {
        fun closePage()
        fun publishPayResult(payInfo: PayInfoBean)
        fun setPayPromptVisible(visible: Boolean)
        fun showPrompt(prompt: String)
        fun showAmount(amount: Int)
        fun showProject(project: String)
        fun setDepositLayoutVisible(visible: Boolean)
        fun showDepositPrompt(prompt: String)
        fun notifyItemChanged(index: Int, amount: Int)
        fun showMethods(methods: ArrayList<PayMethodAvaiBean>)
        fun selectMethod(selectedId: Int)
        fun setPromptVisible(visible: Boolean)
        fun showDescription(description: String)
        fun showProjectTime(time: String)
    }
}
