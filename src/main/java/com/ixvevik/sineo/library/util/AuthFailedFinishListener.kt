/*
 * Finishes the given activity when the button is clicked, then records the click with the
 * analytics helper; CallDialog uses it for the auth-failed dialog's dismiss button.
 */
package com.ixvevik.sineo.library.util

import android.support.v4.app.FragmentActivity
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AuthFailedFinishListener(private val activity: FragmentActivity) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        activity.finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
