/*
 * Hosts a configurable WebView screen. The launch helpers pack a WebViewConfigBean into the intent
 * under "featureItem", and initParams hands that intent to the presenter. The presenter then
 * drives the screen through the View contract: title, URL, progress bar and share icon. URL
 * overrides, downloads, activity results and share requests go to the presenter. Sharing first
 * asks the page for fresh data through JavaScript before the share params are built.
 */
package com.valsatro.school.mvp.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JsResult
import android.webkit.WebView

import cn.sharesdk.framework.Platform

import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.MvpShareBaseActivity
import com.ixvevik.sineo.library.bean.WebViewConfigBean
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.ixvevik.sineo.library.widget.ProgressWebView

import kotlinx.android.synthetic.main.activity_web.*

/**
 * 通用WebView页面，可以加载任意web页面。
 * 可以指定是否需要进度条，分享功能。
 */
class GeneralWebActivity : MvpShareBaseActivity<WebPresenter>(),
        GeneralWebContract.View,
        ProgressWebView.WebActionListener {

    companion object {

        /**
         * Only the title, URL and the two flags are set, so the other bean fields keep their
         * defaults. The context must be an Activity, because it is cast to one to start this
         * screen.
         */
        fun start(context: Context, title: String, url: String, needProgressBar: Boolean, needShareButton: Boolean) {
            var item = WebViewConfigBean().also {
                it.title = title
                it.url = url
                it.needProgressBar = needProgressBar
                it.needShareButton = needShareButton
            }
            var intent = Intent(context, GeneralWebActivity::class.java)
            intent.putExtra("featureItem", item)
            (context as Activity).startActivity(intent)
        }

        /**
         * Works like start, but also stores needLoc in isWukongUrl and fills the share image URL
         * and description fields.
         */
        fun startWithShare(context: Context, title: String, url: String, needLoc: Boolean, needProgressBar: Boolean, needShareButton: Boolean, shareImgUrl: String, shareContent: String) {
            var item = WebViewConfigBean().also {
                it.title = title
                it.url = url
                it.isWukongUrl = needLoc
                it.needProgressBar = needProgressBar
                it.needShareButton = needShareButton
                it.imageUrl = shareImgUrl
                it.description = shareContent
            }
            var intent = Intent(context, GeneralWebActivity::class.java)
            intent.putExtra("featureItem", item)
            (context as Activity).startActivity(intent)
        }

        /**
         * CookieSyncManager.createInstance is needed before CookieManager is used on older Android
         * versions. removeAllCookie then clears every stored cookie, which affects all WebViews in
         * the app.
         */
        fun clearCookies(context: Context) {
            CookieSyncManager.createInstance(context)
            CookieManager.getInstance().removeAllCookie()
        }
    }

    override fun createPresenter(): WebPresenter {
        return WebPresenter(this, this)
    }

    override fun initParams() {
        // All configuration comes from the launch intent built by start or startWithShare.
        presenter.initFromIntent(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun getShareType(): Int {
        return 0
    }

    override fun initListeners() {
        // 点击分享按钮时从页面获取分享信息
        mainIcon.setOnClickListener {
            // The callback receives the script's return value as a JSON-encoded string, such as
            // "null" when initShareInfo returns nothing. That raw string is passed to the
            // presenter unchanged.
            webView.evaluateJavascript("initShareInfo()") {
                presenter.updateShareConfig(it)
            }
        }
        webView.setActionListner(this)
        // Only the URL of a download the page triggers is passed on; the user agent, content
        // disposition, MIME type and length are ignored.
        webView.setDownloadListener { url, _, _, _, _ -> presenter.openApkDownload(url) }
    }

    override fun getShareAnchorView(): View {
        return webMainView
    }

    override fun getShareParams(): Platform.ShareParams {
        return presenter.buildShareParams()
    }

    override fun setTitle(title: String) {
        setMainTitle(title)
    }

    override fun showShareButton(show: Boolean) {
        // A false value changes nothing, so the icon keeps whatever state it already had.
        if (show) {
            setMainIcon(R.mipmap.shareqr)
        }
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun onPageFinished2(isValidUrl: Boolean) {
        //todo 更新页面
    }

    override fun setNeedProgressBar(needProgressBar: Boolean) {
        webView.setNeedProgressBar(needProgressBar)
    }

    override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        // The presenter decides the outcome. A true result stops the WebView from loading this URL
        // itself.
        val result: Boolean = presenter.handleUrlLoading(view, url)
        return result
    }

    override fun onJsAlert2(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        DialogBuilder(this)
                .build()
                .setTitle("示例出行")
                .setMessage(message ?: "", true)
                .setPositiveButton("确定", View.OnClickListener {
                    result?.confirm()
                })
                .show()
        // The result is confirmed as soon as the dialog is shown, so the page's script continues
        // without waiting for the user to tap the button.
        result?.confirm()
        // Returning true marks the alert as handled here rather than by the default WebView
        // handling.
        return true
    }

    override fun onReceivedTitle2(view: WebView?, title: String?) {
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun openSharePopup() {
        requestStoragePermission()
    }

    override fun onDestroy() {
        // The WebView's children are removed and the WebView is destroyed before super.onDestroy
        // runs, so it releases its resources while the activity is still alive.
        if (webView != null) {
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first walks through the page history. Only when no earlier page remains does the
        // key go on to the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // Posts true on the "RESULT_YIBAO" channel so observers are told before the activity
        // finishes.
        LiveDataBus.getInstance().getChannel("RESULT_YIBAO").post(true)
            super.onBackPressed()
    }

}
