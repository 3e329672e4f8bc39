/*
 * Runs a configurable web page screen: it reads a config bean from the launching intent, builds
 * and loads the URL, and then screens every navigation the WebView attempts. Phone links, a pay
 * notify URL and the configured callback URL are consumed on the spot. URLs of the form
 * wkzuche:action:json are dispatched to native screens, the share popup, the title or login. The
 * last such command is kept so that, after login, callback names in its JSON can be run through
 * javascript: URLs. A tracked page host limits login info to pages on the host of the configured
 * URL.
 */
package com.valsatro.school.mvp.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.webkit.WebView
import cn.sharesdk.framework.Platform
import com.google.gson.Gson
import com.valsatro.school.mvp.car.details.CarTypeInfoActivity
import com.valsatro.school.mvp.car.list.CarTypesListActivity
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.valsatro.school.mvp.school.SchoolActivity
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.CarTypeDetailRequest
import com.ixvevik.sineo.library.bean.ShareConfigBean
import com.ixvevik.sineo.library.bean.SubmitOrderRequest
import com.ixvevik.sineo.library.bean.WebViewConfigBean
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.DeviceInfo
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.util.UserPrefs
import org.json.JSONObject
import java.net.URLDecoder

class WebPresenter(context: Context, view: GeneralWebContract.View) : BasePresenter<GeneralWebContract.View>(context, view), GeneralWebContract.PresenterContract {

    /**
     * Parts of the last wkzuche command; the JSON part is stored already URL-decoded, because
     * decoding writes into the same array. Read by callSuccessCallback and callLoginReturn to find
     * JavaScript callback names.
     */
    private var lastParams: Array<String>? = null

    /**
     * Stays null until updateShareConfig or parseShareConfig runs; buildShareParams reads it.
     */
    private var shareConfig: ShareConfigBean? = null

    /**
     * Set only in initFromIntent; when it is null the screen is closed there and updateShareConfig
     * does nothing.
     */
    private var webViewConfig: WebViewConfigBean? = null

    /** The host of the page on show: the one the app opened, then each one the page goes on to. */
    private var pageHost: String? = null

    /**
     * Must run first: it sets webViewConfig, resets lastParams and sets pageHost, which all later
     * methods read.
     */
    override fun initFromIntent(intent: Intent) {
        // The safe cast yields null for a missing extra or a different type, and the activity then
        // finishes.
        webViewConfig = intent.getSerializableExtra("featureItem") as? WebViewConfigBean

        if (webViewConfig == null) {
            (context as AppCompatActivity).finish()
            return
        }

        if (!TextUtils.isEmpty(webViewConfig!!.title)) {
            view.setTitle(webViewConfig!!.title ?: "示例出行")
        }
        view.setNeedProgressBar(webViewConfig!!.needProgressBar)
        view.showShareButton(webViewConfig!!.needShareButton)

        lastParams = null

        var finalURL = webViewConfig!!.url ?: ""

        LogUtil.logDebug("WebPresenter ***** WebViewConfigBean = $webViewConfig")

        if (webViewConfig!!.isWukongUrl) {
            if (!finalURL.contains("source=APP")) {
                finalURL = if (finalURL.contains("?"))
                    "$finalURL&source=APP"
                else
                    "$finalURL?&source=APP"

            }
            //添加App版本及系统版本
            finalURL += "&appVersion=${DeviceInfo.getAppVersion(context)}&deviceOSVersion=${DeviceInfo.getOsVersion()}"
            val locationUtil = UserLocationUtil(context)
            finalURL += "&city_name=${UserLocationUtil(context).getSelectedCityName()}&location_city=${locationUtil.getGpsCityName()}"
        }

        LogUtil.logDebug("WebPresenter ***** finalURL = $finalURL")

        view.loadUrl(finalURL)
        // Appending query parameters leaves the host unchanged, so at start pageHost equals the
        // host that callSuccessCallback compares with.
        pageHost = Uri.parse(finalURL).host
    }

    /**
     * Copies shareConfig into a webpage share; if no config was set yet, all four fields are null.
     */
    override fun buildShareParams(): Platform.ShareParams {
        val shareParams = Platform.ShareParams()
        shareParams.shareType = Platform.SHARE_WEBPAGE
        shareParams.title = shareConfig?.title
        shareParams.text = shareConfig?.description
        shareParams.imageUrl = shareConfig?.imageUrl
        shareParams.url = shareConfig?.shareUrl
        return shareParams
    }

    /**
     * Parse failures are swallowed and leave the page config null, which selects the app-side
     * fallback.
     */
    override fun updateShareConfig(jsonData: String) {

        if (webViewConfig == null)
            return

        //更新分享Config
        var webConfigFromH5: ShareConfigBean? = null

        try {
            webConfigFromH5 = Gson().fromJson(jsonData, ShareConfigBean::class.java)
        } catch (e: Exception) {
        }

        // The page config wins only when all four fields are non-empty; otherwise a fresh bean is
        // filled from webViewConfig, using the configured url rather than the URL with appended
        // parameters.
        shareConfig = ShareConfigBean()

        //优先使用H5传入配置，H5没有配置则采用APP配置
        if (webConfigFromH5 != null
                && !TextUtils.isEmpty(webConfigFromH5.description)
                && !TextUtils.isEmpty(webConfigFromH5.imageUrl)
                && !TextUtils.isEmpty(webConfigFromH5.shareUrl)
                && !TextUtils.isEmpty(webConfigFromH5.title)) {
            shareConfig = webConfigFromH5
        } else {
            shareConfig!!.description = webViewConfig!!.description
            shareConfig!!.imageUrl = webViewConfig!!.imageUrl
            shareConfig!!.shareUrl = webViewConfig!!.url
            shareConfig!!.title = webViewConfig!!.title
        }
        // The popup opens in both branches.
        view.openSharePopup()
    }

    /**
     * @param url return true : url is handled by this page
     * return false : url is handled by default way
     */
    override fun handleUrlLoading(view: WebView?, url: String?): Boolean {
        // Checks run in a fixed order: phone link, pay notify, callback prefix, then the wkzuche
        // scheme. Returning true stops the WebView from loading the URL.
        LogUtil.logDebug("WebPresenter ***** shouldOverrideUrlLoading, url = $url")

        //处理拨打电话事件
        if (url != null && url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
            return true
        }


        //易宝支付回调成功
        if (url != null && url.contains("pay/yeepay/notify") && !url.contains("callBackUrl")) {
            // A notify URL without "callBackUrl" posts true on the RESULT_YIBAO channel and closes
            // this screen.
            LogUtil.logDebug("WebPresenter ***** 易宝支付成功")
            com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("RESULT_YIBAO").post(true)
            (context as AppCompatActivity).finish()
            return true
        }

        // Any URL starting with the configured callback is swallowed, and pageHost is left
        // unchanged.
        if (!TextUtils.isEmpty(webViewConfig?.callbackUrl)) {
            LogUtil.logDebug("WebPresenter ***** mWebViewConfigEntity.getCallbackUrl() =${webViewConfig?.callbackUrl}")
            if (url != null && url.startsWith(webViewConfig?.callbackUrl.toString())) //用于普通H5页面的回调
                return true
        }

        val params = url?.split(":".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()

        // 格式：协议:动作:JSON参数
        val key1 = params?.get(0) ?: ""

        // An ordinary navigation records its host and lets the WebView load it, so pageHost
        // follows the page on show.
        if (key1 != "wkzuche") {//Not applicable
            pageHost = Uri.parse(url ?: "").host
            return false
        }

        // A wkzuche URL with a part count other than three is still consumed, but nothing happens.
        if (params != null && params.size == 3) {
            lastParams = params
            params[2] = URLDecoder.decode(params[2])
            val jsonData = params[2]
            // Unknown actions are ignored and the URL is still consumed.
            when (params[1]) {
                "Home_viewControllerForSelectCarList_" -> openCarListWithDates(jsonData)
                "share" -> parseShareConfig(jsonData)
                "OrderDetail_viewControllerForOrderDetail_" -> this.openOrderDetail(context, jsonData)
                //车辆详情
                "cardetail" -> this.openCarDetail(jsonData)
                "pagetitle" -> this.setPageTitle(jsonData)
                "LoginAndRegister_viewControllerForMKLogin_" -> requireLogin()
                "homePage_" -> openSchoolPage()
            }
        }
        return true
    }

    /**
     * Unparseable JSON returns without opening the list; dates are stored only when both are
     * non-empty, and the list opens either way.
     */
    private fun openCarListWithDates(jsonData: String) {
        val request: SubmitOrderRequest = (try {
            Gson().fromJson<SubmitOrderRequest>(jsonData, SubmitOrderRequest::class.java)
        } catch (e: Exception) {
            null
        }) ?: return
        request.let {
            if (!(TextUtils.isEmpty(it.start_time) || TextUtils.isEmpty(it.end_time))) {
                val appcache = AppCache(context)
                appcache.setStartTime(it.start_time ?: "")
                appcache.setEndTime(it.end_time ?: "")
            }
        }
        //带着日期进入车辆列表
        CarTypesListActivity.start(context)
    }

    private fun openSchoolPage() {
        SchoolActivity.start(context, null)
    }

    /**
     * Only a URL ending in ".apk" is handed to the system viewer; any other URL is ignored.
     */
    fun openApkDownload(url: String) {
        if (url.endsWith(".apk")) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            (context as AppCompatActivity).startActivity(intent)
        }
    }

    /**
     * Unlike updateShareConfig, this path has no fallback, so the page's values are used even when
     * some are empty.
     */
    private fun parseShareConfig(jsonData: String) {
        try {
            shareConfig = Gson().fromJson(jsonData, ShareConfigBean::class.java)
            if (shareConfig != null)
                view.openSharePopup()
        } catch (e: Exception) {
        }
    }

    /**
     * When offline it only shows an error. A logged-in user gets the success callback at once;
     * otherwise login starts with request code 1, and onActivityResult later calls relogin.
     */
    private fun requireLogin() {

        if (!NetworkWebUtils.isNetworkConnected(context)) {
            view.onError2("网络信号太差啦，累死宝宝啦")
            return
        }

        if (UserPrefs(context).isLogin) {
            callSuccessCallback()
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            (context as Activity).startActivityForResult(intent, 1)
        }
    }

    /**
     * Runs after the login screen returns and picks the success callback or the login_return
     * callback from the current login state.
     */
    private fun relogin() {

        if (UserPrefs(context).isLogin) {
            callSuccessCallback()
        } else {
            callLoginReturn()
        }
    }

    /**
     * Example: callbacks.success "onLogin" and loginInfo {"id":1} give
     * "javascript:onLogin({"id":1})". The login info is placed unquoted as the argument, and an
     * empty value is replaced by "test".
     */
    private fun callSuccessCallback() {
        // The login info goes only to a page on the host of the page the app opened.
        if (pageHost != Uri.parse(webViewConfig?.url ?: "").host) {
            return
        }
        var userInfo: String? = UserPrefs(context).loginInfo
        LogUtil.logDebug("relogin: loginInfo =" + userInfo)
        userInfo = if (TextUtils.isEmpty(userInfo)) "test" else {
            LogUtil.logDebug("LoginInfo = $userInfo")
            userInfo
        }
        if (lastParams == null) {
            return//异常情况
        }
        val params = lastParams
        val shareEntity = (try {
            Gson().fromJson(params?.get(2), ShareConfigBean::class.java) as? ShareConfigBean
        } catch (e: Exception) {
            null
        }) ?: return
        if (shareEntity.callbacks != null) {
            val success = shareEntity.callbacks?.success
            view.loadUrl("javascript:" + success + "(" + userInfo + ")")
            LogUtil.logDebug("javascript:" + success + "(" + userInfo + ")")
        }
    }

    /**
     * Unlike callSuccessCallback, this method has no host check; it calls the login_return name
     * with no arguments.
     */
    private fun callLoginReturn() {
        if (lastParams == null) {
            return//异常情况
        }
        val params = lastParams
        val shareEntity = (try {
            Gson().fromJson(params?.get(2), ShareConfigBean::class.java) as? ShareConfigBean
        } catch (e: Exception) {
            null
        }) ?: return
        if (shareEntity.callbacks != null) {
            val login_return = shareEntity.callbacks?.login_return + "()"
            view.loadUrl("javascript:" + login_return)
            LogUtil.logDebug("javascript:" + login_return)
        }
    }

    /**
     * Cast and parse failures are swallowed, and in that case no screen opens.
     */
    private fun openCarDetail(jsonData: String?) {
        try {
            val request = Gson().fromJson(jsonData, CarTypeDetailRequest::class.java) as CarTypeDetailRequest
            CarTypeInfoActivity.start(context, request, "")
        } catch (e: Exception) {
        }
    }

    /**
     * optString returns "" when the key is missing, so the title is then set to an empty string.
     */
    private fun setPageTitle(jsonData: String?) {
        var title: String? = null
        try {
            val jsonObject = JSONObject(jsonData)
            title = jsonObject.optString("title")
            view.setTitle(title!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理H5打开订单详情
     */
    private fun openOrderDetail(context: Context, jsonData: String): Unit {
        // A missing order_id gives "", and the detail screen still starts with that empty id.
        try {
            val orderId = JSONObject(jsonData).optString("order_id")
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("ORDER_ID", orderId)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.logDebug("handleTimeShareOrderDetail, e=$e")
        }
    }

    /**
     * Only request code 1 is acted on; relogin runs whatever the result code is and whether data
     * is null or not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (data == null) {
            if (requestCode == 1)
                relogin()
            return
        }

        if (requestCode == 1)
            relogin()
    }
}
