/*
 * Drives the settings screen: it reads login state, version, cache size and push preference into
 * the view, and carries out the action behind each row. The version check uses a signed request
 * with a ten-second timeout, runs on io, delivers on the main thread and reports through
 * ResultObserver. Download progress arrives as broadcasts, which DownloadReceiver turns into
 * ProgressHandler messages so the view is updated on the handler's thread.
 * registerDownloadReceiver must run before unregisterDownloadReceiver has anything to release.
 */
package com.valsatro.school.mvp.setting

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import cn.jpush.android.api.JPushInterface
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.mvp.user.contacts.ContactsActivity
import com.valsatro.school.mvp.user.info.UserInfoActivity
import com.valsatro.school.mvp.web.GeneralWebActivity
import com.valsatro.school.utils.HelpPageNavigator
import com.valsatro.school.utils.JPushTagsHelper
import com.valsatro.school.utils.UpdateManager
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseRequest
import com.ixvevik.sineo.library.bean.CheckVersionResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.DeviceInfo
import com.ixvevik.sineo.library.util.FileUtils
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SettingPresenter(context: Context, view: SettingContract.SettingView) : BasePresenter<SettingContract.SettingView>(context, view), SettingContract.SettingBaseView {

  /**
   * Assigned only in registerDownloadReceiver. Reading it before then throws, and
   * unregisterDownloadReceiver's catch absorbs that.
   */
  private lateinit var downloadReceiver: DownloadReceiver
  /**
   * Handler() binds to the looper of the constructing thread, so the presenter must be built on a
   * thread that has one. A thread without a looper makes this constructor throw.
   */
  private val progressHandler: ProgressHandler = ProgressHandler(view)
  private val userSession: UserPrefs = UserPrefs(context)

  fun loadSettings() {
    // The personal, contacts and logout rows are shown only when a user is logged in.
    if (userSession.isLogin) {
      view.setPersonalVisible(true)
      view.setContactVisible(true)
      view.setLogoutVisible(true)
    } else {
      view.setPersonalVisible(false)
      view.setContactVisible(false)
      view.setLogoutVisible(false)
    }

    val version = DeviceInfo.getAppVersion(context)
    view.showVersion("版本号v"+version)

    val cacheSize = FileUtils.getCacheSize(context)
    view.showCacheSize(cacheSize)

    view.setPushChecked(AppCache(context).isJpushStatus())
  }

  fun openUserInfo() {
    UserInfoActivity.launch(context)
  }

  fun openContacts() {
    ContactsActivity.start(context)
  }

  /**
   * Pushes are resumed or stopped at once. The choice is saved in AppCache so that loadSettings
   * shows the same checkbox state next time.
   */
  fun setPushEnabled(enabled: Boolean) {
    if (enabled) {
      JPushInterface.resumePush(context)
      view.onError2("已开启推送")
    } else {
      JPushInterface.stopPush(context)
      view.onError2("已关闭推送")
    }
    AppCache(context).setJpushStatus(enabled)
  }

  fun openAboutUs() {
    HelpPageNavigator(context).openContactUs()
  }

  fun rateApp() {
    // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. If no app can open
    // the market URI, startActivity throws ActivityNotFoundException and the catch reports it
    // through onError2.
    val uri = Uri.parse("market://details?id=" + context.packageName)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
      context.startActivity(goToMarket)
    } catch (e: Exception) {
      view.onError2("没找到相关市场")
    }
  }

  fun checkUpdate() {
    requestUpdateInfo()
  }

  fun clearCache() {
    // Clearing runs off the main thread in doInBackground. onPostExecute then runs on the main
    // thread, measures the cache again and updates the view.
    ClearCacheTask().execute()
  }

  fun logout() {
    // Does nothing when no user is logged in. Push alias and tags are updated after the session is
    // cleared, and the LOGGING_STATE channel receives false before the screen closes.
    if (userSession.isLogin) {
      userSession.logout()
      JPushTagsHelper.updateAliasAndTags(context)
      GeneralWebActivity.clearCookies(context)
      LiveDataBus.getInstance().getChannel("LOGGING_STATE").post(false)
      view.closeScreen()
    }
  }

  fun requestUpdateInfo() {
    val apiManager = ApiManager.getInstance(context)
    val request = BaseRequest()
    apiManager.apiService
      .checkVersion(ApiManager.getInstance(context).signRequest(request))
      .timeout(10000, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : ResultObserver<CheckVersionResult>(this) {
        override fun onSuccess(response: CheckVersionResult) {
          view.onFinish()
          // When UpdateManager.checkVersion reports an update, response.android must be non-null
          // or the !! assertion throws.
          val versionCheck = UpdateManager(context).checkVersion(response)
          if (versionCheck) {
            val android = response.android
            view.showUpdate(android!!)
          } else {
            view.showLatestVersionDialog()
          }
        }
      })
  }

  fun registerDownloadReceiver() {
    downloadReceiver = DownloadReceiver()
    val intentFilter = IntentFilter()
    intentFilter.addAction("com.valsatro.school.download_progress")
    intentFilter.addAction("com.valsatro.school.download_completed")
    context.registerReceiver(downloadReceiver, intentFilter)
  }

  fun unregisterDownloadReceiver() {
    try {
      context.unregisterReceiver(downloadReceiver)
    } catch (e: Exception) {
    }

  }

  @SuppressLint("StaticFieldLeak")
  private inner class ClearCacheTask : AsyncTask<Void, Void, Int>() {
    override fun doInBackground(vararg params: Void): Int? {
      FileUtils.clearWebCache(context)
      GeneralWebActivity.clearCookies(context)
      return 1
    }

    override fun onPostExecute(integer: Int?) {
      super.onPostExecute(integer)
      val cacheSize = FileUtils.getCacheSize(context)
      view.showCacheSize(cacheSize)
      view.onError2("清除成功")
    }
  }

  private inner class DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      val action = intent.action
      if (action != null) {
        when (action) {
          "com.valsatro.school.download_progress" -> {
            // Long extras default to 0 and are narrowed to Int to fit the Message's arg1 and arg2.
            val total = intent.getLongExtra("extra_total", 0)
            val current = intent.getLongExtra("extra_current", 0)
            val progressMSG = progressHandler.obtainMessage(48, total.toInt(), current.toInt())
            progressHandler.sendMessage(progressMSG)
          }
          "com.valsatro.school.download_completed" -> {
            // The result Int, default -1, is sent as the message's obj, which ProgressHandler's 49
            // branch does not read. This UpdateManager uses the receiver's context parameter,
            // which shadows the presenter's context.
            val result = intent.getIntExtra("extra_result", -1)
            val updateManager = UpdateManager(context)
            updateManager.onDownloadCompleted(intent)
            progressHandler.sendMessage(progressHandler.obtainMessage(49, result))
          }
        }
      }
    }
  }

  companion object
}
