/*
 * Declares the view callbacks the contacts presenter drives, on top of the shared payment and
 * API-error callback interfaces.
 */
package com.valsatro.school.mvp.user.contacts

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.callback.PayCallback

interface ContactsMvpContract {

    interface View2 : PayCallback {
        fun showAddedContact(contacts: String)
        fun setAlterVisible(visible: Boolean)
    }

    interface Presenter: ApiExceptionCallback
}
