/*
 * Every caller shares one timestamp, so an allowed tap anywhere blocks all other taps for a
 * second.
 */
package com.valsatro.school.utils.request

import android.os.SystemClock

object RequestHelper {
    private const val MIN_CLICK_INTERVAL = 1000L
    /**
     * Starting one interval back lets the first tap through even when elapsedRealtime is still
     * below 1000.
     */
    private var lastClickTime = -MIN_CLICK_INTERVAL

    /**
     * False for a tap within MIN_CLICK_INTERVAL ms of the last allowed one, so a request is not
     * sent twice.
     */
    fun allowClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false
        }
        lastClickTime = now
        return true
    }
}
