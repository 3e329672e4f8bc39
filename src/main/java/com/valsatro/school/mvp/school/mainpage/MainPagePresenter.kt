/*
 * Checks the server for a newer app version and shows an update dialog, then relays download
 * progress and completion broadcasts to the view. registerReceiver must run before broadcasts are
 * expected, and unregisterReceiver can be called even if it never did. The receiver turns each
 * intent into a message for the handler. The handler then updates the view with a percentage or a
 * completion call.
 */
package com.valsatro.school.mvp.school.mainpage

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import com.valsatro.school.utils.UpdateManager
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseRequest
import com.ixvevik.sineo.library.bean.CheckVersionResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserPrefs
import java.util.concurrent.TimeUnit

class MainPagePresenter(context: Context, view: MainPageContract.MainPageView) : BasePresenter<MainPageContract.MainPageView>(context, view), MainPageContract.MainPagePresenter {
    companion object {
        /**
         * Message what codes shared by the receiver, which sends them, and the handler, which
         * dispatches on them.
         */
        private const val WHAT_DOWNLOAD_PROGRESS = 0x30
        private const val WHAT_DOWNLOAD_COMPLETED = 0x31
        private const val WHAT_DISMISS_DIALOG = 1111111111
    }

    private var progressReceiver: ProgressReceiver? = null

    private val userPrefs = UserPrefs(context)

    /**
     * Handler() binds to the looper of the thread that constructs the presenter, so view calls in
     * handleMessage run on that thread.
     */
    private val handler = ProgressHandler(view)

    fun checkUpdate() {
        // The signed request times out after 10 s and runs on the io scheduler, and its result is
        // delivered on the main thread. The dialog appears only when UpdateManager.checkVersion
        // accepts the response, and response.android!! throws if that field is null.
        ApiManager.getInstance(context).apiService.checkVersion(ApiManager.getInstance(context).signRequest(BaseRequest()))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> { })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<CheckVersionResult>(this) {
                    override fun onSuccess(response: CheckVersionResult) {
                        UpdateManager(context).run {
                            if (checkVersion(response)) {
                                view.showUpdateDialog(response.android!!)
                            }
                        }
                    }
                })
    }

    /**
     * 注册监听下载进度的receiver
     */
    fun registerReceiver() {
        progressReceiver = ProgressReceiver()
        val filter = IntentFilter()
        // These action strings must match the ones tested in ProgressReceiver.onReceive.
        filter.addAction("com.valsatro.school.download_progress")
        filter.addAction("com.valsatro.school.download_completed")
        context.registerReceiver(progressReceiver, filter)
    }


    /**
     * 取消注册监听下载进度的receiver
     */
    fun unregisterReceiver() {
        try {
            // progressReceiver is not cleared afterwards, so a second call also throws and is
            // swallowed here.
            context.unregisterReceiver(progressReceiver)
        } catch (ignored: Exception) {
            // 若没有注册就取消注册，会报异常
        }

    }


    private inner class ProgressReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // 处理下载完成
                "com.valsatro.school.download_completed" -> {
                    // Defaults to -1 when the extra is absent; it travels as msg.obj, which the
                    // handler does not read.
                    val resultCode = intent.getIntExtra("extra_result", -1)
                    UpdateManager(context).onDownloadCompleted(intent)
                    handler.sendMessage(handler.obtainMessage(WHAT_DOWNLOAD_COMPLETED, resultCode))
                }
                // 处理进度更新
                "com.valsatro.school.download_progress" -> {
                    val total = intent.getLongExtra("extra_total", 0L)
                    val current = intent.getLongExtra("extra_current", 0L)
                    // Message arg1 and arg2 are Int, so toInt keeps only the low 32 bits of each
                    // byte count.
                    handler.sendMessage(handler.obtainMessage(WHAT_DOWNLOAD_PROGRESS,
                            total.toInt(), current.toInt()))
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class ProgressHandler(private val view: MainPageContract.MainPageView) : Handler() {

        override fun handleMessage(msg: Message) {

            when (msg.what) {
                WHAT_DOWNLOAD_PROGRESS -> {
                    // Called on every progress message, before the progress is shown.
                    view.onFinish()
                    val total = msg.arg1
                    val current = msg.arg2

                    var percent = 0

                    // percent stays 0 when total is 0 or current exceeds it. For example, total
                    // 2000 and current 500 give 500*100/2000 = 25.
                    if (total > 0 && total >= current) {
                        // computed in Long so large byte counts do not overflow
                        percent = (current.toLong() * 100 / total).toInt()
                    }
                    LogUtil.logDebug("ProgressReceiver ----->>>>> $percent")
                    // A negative current yields a negative percent, which is passed with false.
                    if (percent in 0..100) {
                        view.showDownloadProgress(percent, true)
                    } else {
                        view.showDownloadProgress(percent, false)
                    }

                }
                WHAT_DOWNLOAD_COMPLETED -> view.downLoadCompleted()
                // Drops queued progress messages so none reach the view after this point.
                WHAT_DISMISS_DIALOG -> removeMessages(WHAT_DOWNLOAD_PROGRESS)
            }
        }
    }

}
