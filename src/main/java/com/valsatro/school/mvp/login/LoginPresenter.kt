/*
 * Drives a login screen that supports two routes: a phone number with an SMS or voice code, or a
 * WeChat account. As the user types, the view reports the phone and code here, and the presenter
 * decides whether login is allowed. Code requests may return a picture challenge; the view then
 * collects the answer through setPicCode. The WeChat route stores the authorized profile, asks the
 * server whether the account is known, and either hands it back to the view or calls login with
 * it. A successful login ends in forwardLoginResult, which saves the session, announces the login
 * state and updates push.
 */
package com.valsatro.school.mvp.login

import android.content.Context
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.baidu.mobstat.StatService
import com.valsatro.school.mvp.login.LoginContract.LoginView
import com.valsatro.school.utils.HelpPageNavigator
import com.valsatro.school.utils.JPushTagsHelper
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.LoginRequest
import com.ixvevik.sineo.library.bean.LoginResult
import com.ixvevik.sineo.library.bean.VerificationCodeRequest
import com.ixvevik.sineo.library.bean.VerificationCodeResult
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.bean.WeChatCheckRequest
import com.ixvevik.sineo.library.bean.WeChatCheckResult
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.ChannelUtils
import com.ixvevik.sineo.library.util.JsonUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LoginPresenter(context: Context, view: LoginView) : BasePresenter<LoginView>(context, view), LoginContract.Presenter {
    /**
     * Latest input from the view; login(null) reads phone and code directly, so they must be
     * current before it runs.
     */
    private var phone: String? = null
    private var code: String? = null

    /**
     * Answer to a picture challenge; sent only when non-empty, and reset by each fresh code
     * request.
     */
    private var picCode: String? = null
    /**
     * 验证码类型
     */
    private var codeType: Int = 0


    /**
     * Lets the view repeat a request with the same channel after solving a picture challenge: 0
     * for SMS, 2 for voice.
     */
    fun getCodeType(): Int {
        return codeType
    }

    override fun onPhoneChanged(phone: String) {
        this.phone = phone
        // Re-evaluated on every edit of either field, so the order in which phone and code are
        // typed does not matter; both checks must pass.
        view.setLoginLoading(TextUtil.isPhone(phone) && TextUtil.isFourChars(code))
    }

    override fun onCodeChanged(code: String) {
        this.code = code
        view.setLoginLoading(TextUtil.isPhone(phone) && TextUtil.isFourChars(code))
    }

    override fun requestVerificationCode() {
        //判断手机
        if (!TextUtil.isPhone(phone)) {
            view.onError2("请输入正确手机号")
            return
        }
        // Clearing picCode stops a stale challenge answer from being attached to a new request.
        codeType = 0
        picCode = ""
        sendVerificationCode(codeType)
    }

    override fun requestVoiceCode() {
        //判断手机
        if (!TextUtil.isPhone(phone)) {
            view.onError2("请输入正确手机号")
            return
        }
        codeType = 2
        picCode = ""
        sendVerificationCode(codeType)
    }


    override fun setPicCode(picCode: String) {
        this.picCode = picCode
    }

    override fun setLoading(loading: Boolean) {
        view.setGetCodeLoading(loading)
    }

    override fun clearWeChatUser() {
        // With the stored WeChat profile dropped, login falls back to the phone and code branch.
        weChatUser = null
        login(weChatUser)
    }


    override fun sendVerificationCode(type: Int) {//发送验证码
        val p = VerificationCodeRequest()//请求参数
        p.phone = phone
        p.tag = "LOGIN"
        p.type = type
        // pic_flag is always 1, while pic_vcode is added only after the user has supplied a
        // challenge answer.
        p.pic_flag = 1
        if (!TextUtils.isEmpty(picCode)) {
            p.pic_vcode = picCode
        }

        ApiManager.getInstance(context).apiService.sendVerificationCode(ApiManager.getInstance(context).signRequest(p))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<VerificationCodeResult>(this) {
                    override fun onSuccess(t: VerificationCodeResult) {//请求成功
                        view.onFinish()
                        // An empty pic means the code went out; a non-empty pic means the server
                        // wants a picture challenge first, so nothing was sent yet.
                        if (TextUtils.isEmpty(t.pic)) {
                            view.onError2("获取验证码成功")
                            view.onCodeSent(type)
                        } else {
                            // Null image or message text is passed to the view as an empty string.
                            view.showGraphicCode(t.pic ?: "", t.pic_message ?: "")
                        }
                    }

                    override fun onError(e: Throwable) {//请求失败
                        // The base observer handles the error first; onFinish then ends the
                        // loading state, just as on success.
                        super.onError(e)
                        view.onFinish()
                    }
                })
    }

    override fun login(weChatUser: WeChatUserInfoResult?) {
        val p = LoginRequest()//请求参数
        if (weChatUser == null) {//验证手机号
            // Phone login uses the phone number as uid and the typed code as vcode.
            p.uid = phone
            p.vcode = code
        } else {//微信登录
            // For WeChat login, unionid serves as both uid and unionid.
            p.uid = weChatUser.unionid//从微信获取参数
            p.unionid = weChatUser.unionid
            p.openid = weChatUser.openid
            p.nickname = weChatUser.nickname
            p.province = weChatUser.province
            p.country = weChatUser.country
            p.city = weChatUser.city
            p.headimgurl = weChatUser.headimgurl
            p.type = "ZUCHE_WEIXIN"
        }
        p.channel = ChannelUtils.getAppCode()//获取channel号
        LogUtil.logDebug("Login channel --->>> ${ChannelUtils.getAppCode()}")
        p.encrypt = "md5"//加密方式
        ApiManager.getInstance(context).apiService.login(ApiManager.getInstance(context).signRequest(p))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<LoginResult>(this) {
                    override fun onSuccess(t: LoginResult) {
                        view.onFinish()
                        // When manager_alert is 1, only the dialog is shown, and no session data
                        // is saved.
                        if (t.manager_alert == 1){
                            view.showMerchantAppDialog()
                        }else{
                            forwardLoginResult(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onFinish()
                    }
                })
    }

    private fun forwardLoginResult(t: LoginResult) {
        val up = UserPrefs(context)
        StatService.setUserId(context, t.id.toString())

        // The same JSON of the full result is stored as both loginInfo and userDetail.
        up.loginInfo = JsonUtil().entityToJson(t)//保存数据
        up.userDetail = JsonUtil().entityToJson(t)
        up.uid = t.uid.toString()
        up.idCard = t.id_no ?: ""
        up.saveToken(t.token ?: "")
        up.userId = t.id.toString()
        if (!TextUtils.isEmpty(t.uid)) {
            up.phone = t.uid.toString()
        }
        //设置昵称
        if (!TextUtils.isEmpty(t.name)) {
            up.userName = t.name.toString()
        } else {
            // With no name, the uid is masked; for example, "13812345678" gives "138" + "****" +
            // "5678".
            up.userName = "${t.uid?.substring(0, 3)}****${t.uid?.substring(7)}"
        }
        //角色名称
        if (!TextUtils.isEmpty(t.rolename)) {
            up.roleName = t.rolename.toString()
        }

        // Auth state is updated before LOGGING_STATE is posted, so listeners that react to the
        // post see the new auth.
        AuthState(context).updateUserAuth(t.auth)
        // Posts true on the LOGGING_STATE channel so that other screens can react to the login.
        com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("LOGGING_STATE").post(true)

        // Push is resumed and alias/tags refreshed only when push is enabled in AppCache. This
        // comes after the session is saved: the alias is the saved user id.
        if (AppCache(context).isJpushStatus()) {
            JPushInterface.resumePush(context)
            JPushTagsHelper.updateAliasAndTags(context)
        }

        // The success message goes through onError2, the same call used for error text.
        view.onError2("登录成功")
        // New users go to goToUserAuth; returning users close the page.
        if (t.isnew) {
            view.goToUserAuth()
        } else {
            view.finishPage()//finish
        }
    }

    override fun loginWithWeChat() {
        view.onStart2()
        AppInstallChecker(context).loginWithWeChat()
    }

    private var weChatUser: WeChatUserInfoResult? = null
    /**
     * The profile is kept in weChatUser before the server check, so clearWeChatUser can drop it
     * later.
     */
    override fun onWeChatAuthResult(result: WeChatBean) {
        if (result.isSuccess) {
            weChatUser = result.weChatUserInfo
            // A successful result is assumed to carry a profile; a null one would throw here.
            checkWeChatUser(result.weChatUserInfo!!)
        } else {
            view.onFinish()
            view.onError2("授权失败")
        }
    }

    override fun checkWeChatUser(w: WeChatUserInfoResult) {
        val p = WeChatCheckRequest()//请求参数
        p.openid = w.openid
        p.unionid = w.unionid
        p.type = "ZUCHE_WEIXIN"
        // Asks the server whether this openid/unionid pair is already registered under the
        // ZUCHE_WEIXIN type.
        ApiManager.getInstance(context).apiService.checkThirdParty(ApiManager.getInstance(context).signRequest(p))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<WeChatCheckResult>(this) {
                    override fun onSuccess(t: WeChatCheckResult) {
                        view.onFinish()
                        // An unknown WeChat account is handed back to the view to bind a phone.
                        // A known one logs in directly with the WeChat profile.
                        if (t.exist == 0) {
                            view.onWeChatUserInfo(w)
                        } else {
                            login(w)
                        }
                    }
                })
    }

    override fun openAgreement() {
        HelpPageNavigator(context).openUserAgreement()
    }

    companion object

}
