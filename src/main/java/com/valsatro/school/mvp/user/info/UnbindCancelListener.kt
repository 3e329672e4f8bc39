/*
 * Click listener for the unbind dialog's cancel button; takes no action itself.
 */
package com.valsatro.school.mvp.user.info

import android.view.View

object UnbindCancelListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
