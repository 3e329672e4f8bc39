/*
 * Click listener for a cancel button that takes no action of its own.
 */
package com.valsatro.school.mvp.user.info

import android.view.View

object ChoiceCancelListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
