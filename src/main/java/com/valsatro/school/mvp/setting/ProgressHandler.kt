/*
 * Receives download progress and completion messages on the looper of the thread that built it,
 * and turns them into view calls.
 */
package com.valsatro.school.mvp.setting

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import com.ixvevik.sineo.library.util.LogUtil

@SuppressLint("HandlerLeak")
class ProgressHandler(private val viewRef: SettingContract.SettingView) : Handler() {

  // 48: download progress, 49: download completed, 1111111111: drop pending progress messages
  override fun handleMessage(msg: Message) {
    when (msg.what) {
      1111111111 -> removeMessages(48)
      48 -> {
        viewRef.onFinish()
        val total = msg.arg1
        val download = msg.arg2

        var percent = 0
        if (total > 0 && total > download) {
          // The Long multiplication keeps download*100 from overflowing Int: total 2000 and
          // download 500 give 25. When total is 0 or download has reached total, percent stays 0.
          percent = (download.toLong() * 100 / total).toInt()
        }

        LogUtil.logDebug("ProgressReceiver ----->>>>> $percent")

        if (percent in 0..100) {
          viewRef.setItemChecked(percent, true)
        } else {
          viewRef.setItemChecked(percent, false)
        }
      }
      49 -> viewRef.downloadCompleted()
    }
  }
}
