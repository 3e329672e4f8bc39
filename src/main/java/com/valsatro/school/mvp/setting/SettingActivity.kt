/*
 * Settings screen that forwards every row click to SettingPresenter. The presenter calls back into
 * its view methods to toggle rows, show the version, cache size and push state, and show update
 * dialogs. initParams loads the settings and registers the presenter's download broadcast
 * receiver, and onDestroy unregisters it, so the two calls stay paired over the activity's
 * lifetime.
 */
package com.valsatro.school.mvp.setting

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.valsatro.school.R
import com.valsatro.school.utils.UpdateManager
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.AndroidBean

class SettingActivity : MvpBaseActivity<SettingPresenter>(), View.OnClickListener, SettingContract.SettingView {

  override fun createPresenter(): SettingPresenter {
    // The activity is both context and view, so the presenter's receiver is registered on this
    // activity.
    return SettingPresenter(this, this)
  }

  override fun initData() {
    setMainTitle(getString(R.string.setting_label))
  }

  override fun initParams() {
    presenter.loadSettings()
    presenter.registerDownloadReceiver()
  }

  override fun initViews() {}

  override fun initListeners() {
    findViewById<ConstraintLayout>(R.id.cl_setting_personal).setOnClickListener(this)
    findViewById<ConstraintLayout>(R.id.cl_setting_contact).setOnClickListener(this)
    findViewById<ConstraintLayout>(R.id.cl_setting_about_us).setOnClickListener(this)
    findViewById<ConstraintLayout>(R.id.cl_setting_score).setOnClickListener(this)
    findViewById<ConstraintLayout>(R.id.cl_setting_version).setOnClickListener(this)
    findViewById<ConstraintLayout>(R.id.cl_setting_cache).setOnClickListener(this)
    findViewById<CheckBox>(R.id.btn_setting_push).setOnClickListener(this)

    findViewById<TextView>(R.id.btn_setting_logout).setOnClickListener(this)
  }

  /**
   * view is nullable; a null view gives a null id that matches no branch, so the click is ignored.
   */
  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.cl_setting_personal -> presenter.openUserInfo()
      R.id.cl_setting_contact -> presenter.openContacts()
      R.id.cl_setting_about_us -> presenter.openAboutUs()
      R.id.cl_setting_score -> presenter.rateApp()
      R.id.cl_setting_version -> presenter.checkUpdate()
      R.id.cl_setting_cache -> presenter.clearCache()
      R.id.btn_setting_push -> {
        // A CheckBox flips its checked state before its click listener runs, so isChecked here is
        // the new state the user chose.
        val checkBox = findViewById<CheckBox>(R.id.btn_setting_push)
        presenter.setPushEnabled(checkBox.isChecked)
      }
      R.id.btn_setting_logout -> presenter.logout()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_setting
  }

  override fun setPersonalVisible(visible: Boolean) {
    val personal = findViewById<ConstraintLayout>(R.id.cl_setting_personal)
    personal.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun setContactVisible(visible: Boolean) {
    val contact = findViewById<ConstraintLayout>(R.id.cl_setting_contact)
    contact.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun setLogoutVisible(visible: Boolean) {
    val logout = findViewById<TextView>(R.id.btn_setting_logout)
    logout.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun showVersion(version: String) {
    val tv = findViewById<TextView>(R.id.tv_setting_version)
    tv.text = version
  }

  override fun showCacheSize(cacheSize: String) {
    val tv = findViewById<TextView>(R.id.tv_setting_cache_size)
    tv.text = cacheSize
  }

  override fun setPushChecked(checked: Boolean) {
    val btnPush = findViewById<CheckBox>(R.id.btn_setting_push)
    btnPush.isChecked = checked
  }

  override fun showUpdate(android: AndroidBean) {
    // A new UpdateManager is built on each call, and this activity is passed both as its context
    // and as the second argument to showUpdateDialog.
    UpdateManager(this).showUpdateDialog(android, this)
  }

  override fun showLatestVersionDialog() {
    UpdateManager(this).showLatestVersionDialog()
  }

  override fun closeScreen() {
    finish()
  }

  override fun onDestroy() {
    // Unregistering before super.onDestroy releases the receiver while the activity context is
    // still live. Skipping it would leave the receiver registered on a destroyed activity.
    presenter.unregisterDownloadReceiver()
    super.onDestroy()
  }

  override fun setItemChecked(position: Int, checked: Boolean) {

  }

  override fun downloadCompleted() {
    // ProgressHandler calls this for message 49; it only calls onFinish.
    onFinish()
  }

  companion object {

    fun start(context: Context) {
      val starter = Intent(context, SettingActivity::class.java)
      context.startActivity(starter)
    }
  }
}
