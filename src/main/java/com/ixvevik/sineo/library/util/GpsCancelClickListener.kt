/*
 * Does nothing on click except record it with the analytics helper; used as the cancel button of
 * the GPS prompt.
 */
package com.ixvevik.sineo.library.util

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object GpsCancelClickListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
