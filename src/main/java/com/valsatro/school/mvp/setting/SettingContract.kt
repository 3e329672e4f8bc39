/*
 * Declares the settings screen's view API, which SettingPresenter drives and SettingActivity
 * implements.
 */
package com.valsatro.school.mvp.setting

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.AndroidBean
import com.ixvevik.sineo.library.callback.PayCallback

interface SettingContract {

  /**
   * Adds nothing to ApiExceptionCallback; SettingPresenter is the type that implements it.
   */
  interface SettingBaseView : ApiExceptionCallback

  /**
   * The onStart2, onFinish and onError2 calls that SettingPresenter makes reach the view through
   * PayCallback.
   */
  interface SettingView : PayCallback {

    fun setPersonalVisible(visible: Boolean)
    fun setContactVisible(visible: Boolean)
    fun setLogoutVisible(visible: Boolean)

    fun showVersion(version:String)
    fun showCacheSize(cacheSize: String)

    fun setPushChecked(checked: Boolean)

    fun showUpdate(android: AndroidBean)
    fun showLatestVersionDialog()
    fun setItemChecked(position: Int, checked: Boolean)
    fun closeScreen()

    fun downloadCompleted()
  }
}
