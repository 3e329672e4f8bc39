/*
 * On click, runs the optional callback's onCancel, if one was given, then records the click;
 * showConfirmDialog attaches it to the left button.
 */
package com.ixvevik.sineo.library.util

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CancelClickListener(private val callback: CallDialog.ConfirmCallback?) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        callback?.onCancel()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
