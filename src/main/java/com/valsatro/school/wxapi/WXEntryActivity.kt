package com.valsatro.school.wxapi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.jeremyliao.livedatabus.LiveDataBus
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.bean.WeChatOpenIdResult
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.network.WeChatApiManager
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.LogUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Receives WeChat SDK callbacks on the launching intent and turns them into bus events. A share
 * response is posted to "WX_SHARE_RESULT" at once. A login response with ERR_OK runs two chained
 * network calls, code to open id and then to user info, before posting a WeChatBean to
 * "WX_AUTH_RESULT". Each posting path also finishes the activity.
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.logDebug("WXEntryActivity ----->>> onCreate")

        // The wxApi object from AppInstallChecker dispatches the intent, calling back onReq or
        // onResp on this activity.
        val sdkVersion = AppInstallChecker(this).wxApi

        // Any exception thrown while handling the intent is caught and dropped, so onCreate still
        // completes.
        try {
            sdkVersion.handleIntent(intent, this)
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onDestroy() {
        LogUtil.logDebug("WXEntryActivity ----->>> onDestroy")
        super.onDestroy()
    }

    override fun onResp(resp: BaseResp) {
        LogUtil.logDebug("WXEntryActivity ----->>> resp.errCode = $resp")
        LogUtil.logDebug("WXEntryActivity ----->>> resp.errCode = ${resp.errCode}")

        // Every errCode other than ERR_OK counts as failure for both response kinds. A response
        // that is neither SendMessageToWX.Resp nor SendAuth.Resp posts nothing and does not finish
        // the activity.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> if (resp is SendMessageToWX.Resp) {
                LogUtil.logDebug("WXEntry share success **************************************")
                postShareResult(true)
            } else if (resp is SendAuth.Resp) {
                // On a successful login, the activity stays open until the network chain started
                // here posts a result and calls finish.
                val code = resp.code
                requestOpenId(code)
            }

            else -> {
                if (resp is SendMessageToWX.Resp) {
                    LogUtil.logDebug("WXEntry share cancel **************************************")
                    postShareResult(false)
                } else if (resp is SendAuth.Resp) {
                    LogUtil.logDebug("LOGIN CANCEL")
                    postAuthResult(false, null)
                }
            }
        }
    }

    override fun onReq(baseReq: BaseReq) {
        LogUtil.logDebug("WXEntryActivity ----->>> onReq : BaseReq = " + baseReq.type)
        when (baseReq.type) {
            3 -> LogUtil.logDebug("COMMAND_GETMESSAGE_FROM_WX")
            4 -> LogUtil.logDebug("COMMAND_SHOWMESSAGE_FROM_WX")
            else -> {
            }
        }
    }

    /**
     * Exchanges the auth code for a WeChatOpenIdResult. The request runs on the io scheduler and
     * delivers on the main thread. If no response arrives within 10000 ms, the timeout raises
     * onError, which is reported as a failed login.
     */
    private fun requestOpenId(code: String) {
        WeChatApiManager.getInstance(this).weChatApi
                .getAccessToken(WeChatApiManager.getInstance(this).buildAccessTokenParams(code))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<WeChatOpenIdResult> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(o: WeChatOpenIdResult) {
                        // An empty or null errcode means success and leads to the user-info
                        // request. Any non-empty errcode ends the login as failed.
                        if (TextUtils.isEmpty(o.errcode)) {
                            requestUserInfo(o)
                        } else {
                            postAuthResult(false, null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        postAuthResult(false, null)
                    }

                    // onComplete posts nothing, so a stream that completes without emitting leaves
                    // no auth result and keeps the activity open.
                    override fun onComplete() {}
                })
    }

    /**
     * Second step of login: builds user-info request params from the open id result. It uses the
     * same timeout and threading as requestOpenId.
     */
    private fun requestUserInfo(openIdResult: WeChatOpenIdResult) {
        WeChatApiManager.getInstance(this).weChatApi
                .getUserInfo(WeChatApiManager.getInstance(this).buildUserInfoParams(openIdResult))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<WeChatUserInfoResult> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(o: WeChatUserInfoResult) {
                        // Only this branch posts a successful auth with user data. Every other
                        // outcome posts failure with null user info.
                        if (TextUtils.isEmpty(o.errcode)) {
                            postAuthResult(true, o)
                        } else {
                            postAuthResult(false, null)
                        }
                    }

                    override fun onError(e: Throwable) {
                        postAuthResult(false, null)
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Wraps the outcome in a WeChatBean so subscribers get the success flag and user info
     * together. Finishing afterwards ends the auth flow.
     */
    private fun postAuthResult(success: Boolean, userInfo: WeChatUserInfoResult?) {
        val weChatBean = WeChatBean().apply {
            this.isSuccess = success
            weChatUserInfo = userInfo
        }
        LiveDataBus.getInstance().getChannel("WX_AUTH_RESULT").post(weChatBean)
        finish()
    }

    /**
     * Posts a plain Boolean, unlike the auth channel's WeChatBean, and closes the activity.
     */
    private fun postShareResult(success: Boolean) {
        LiveDataBus.getInstance().getChannel("WX_SHARE_RESULT").post(success)
        finish()
    }
}
