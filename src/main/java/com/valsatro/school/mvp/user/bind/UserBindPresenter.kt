/*
 * Holds the input and profile state of the bind-phone screen and runs its three server calls. The
 * activity feeds it the WeChat profile, each phone and code edit, and button clicks. The presenter
 * answers through UserBindView to enable buttons, report messages, start the countdown or close
 * the page. Sending a code signs a VerificationCodeRequest. Submitting first queries the phone's
 * third-party links along with the code. It sends the bind request only if this profile's openid
 * is not among those links. A successful bind posts the profile on the UserBindSuccess channel and
 * closes the page.
 */
package com.valsatro.school.mvp.user.bind

import android.content.Context
import com.jeremyliao.livedatabus.LiveDataBus
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ThirdPartyBindRequest
import com.ixvevik.sineo.library.bean.ThirdPartyBindResult
import com.ixvevik.sineo.library.bean.ThirdPartyDetailRequest
import com.ixvevik.sineo.library.bean.ThirdPartyDetailResult
import com.ixvevik.sineo.library.bean.VerificationCodeRequest
import com.ixvevik.sineo.library.bean.VerificationCodeResult
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.ChannelUtils
import com.ixvevik.sineo.library.util.TextUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class UserBindPresenter(context: Context, view: UserBindContract.UserBindView)
    : BasePresenter<UserBindContract.UserBindView>(context, view), UserBindContract.UserBindPresenterApi {
    /**
     * Set from the sticky bus; if it stays null, the profile fields copied in bindThirdParty are
     * null and gender takes its non-"2" value.
     */
    private var userInfo: WeChatUserInfoResult? = null

    /**
     * Latest texts from the watchers; both are null until the first edit.
     */
    private var phone: String? = null
    private var code: String? = null
    /**
     * 0 for a text code, 2 for a voice code; set by each request method and passed to
     * sendVerificationCode.
     */
    private var codeType = 0

    companion object

    fun setUserInfo(userInfo: WeChatUserInfoResult) {
        this.userInfo = userInfo
    }

    fun onPhoneChanged(phone: String) {
        this.phone = phone

        // Both handlers run the same check, using the stored value for the other field. For
        // example, a valid phone with a code that TextUtil.isFourChars rejects keeps Bind
        // disabled.
        view.setBindLoading(TextUtil.isPhone(phone) && TextUtil.isFourChars(code))
    }

    fun onCodeChanged(code: String) {
        this.code = code

        view.setBindLoading(TextUtil.isPhone(phone) && TextUtil.isFourChars(code))
    }

    fun requestCode() {
        // Only a phone that TextUtil.isPhone accepts triggers a request; otherwise an error
        // message is shown and nothing is sent.
        if (!TextUtil.isPhone(phone)) {
            view.onError2("请输入正确手机号")
            return
        }

        codeType = 0

        sendVerificationCode(codeType)
    }
    fun requestVoiceCode() {
        if (!TextUtil.isPhone(phone)) {
            view.onError2("请输入正确手机号")
            return
        }

        codeType = 2

        sendVerificationCode(codeType)
    }

    /**
     * Lets the activity route its countdown's button state through the presenter; it only
     * forwards.
     */
    fun setGetCodeLoading(enable: Boolean) {
        view.setGetCodeLoading(enable)
    }

    fun submitBind() {
        // Null fields become empty strings, so the query always gets non-null uid and vcode
        // values.
        checkPhoneBound(phone?: "", code?: "", userInfo)
    }

    /**
     * 验证码类型（0：普通验证码，2：语音验证码）
     */
    fun sendVerificationCode(type: Int) {
        val verificationCodeRequest = VerificationCodeRequest()
        // The request carries the stored phone and the given type, and ApiManager signs it before
        // sending.
        verificationCodeRequest.phone = phone
        verificationCodeRequest.type = type
        ApiManager.getInstance(context)
                .apiService
                .sendVerificationCode(ApiManager.getInstance(context).signRequest(verificationCodeRequest))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<VerificationCodeResult>(this) {
                    override fun onSuccess(response: VerificationCodeResult) {
                        view.onFinish()

                        view.onError2("获取验证码成功")

                        // Hands the type back, so the activity shows the voice dialog only for 2
                        // and starts the countdown.
                        view.onCodeSent(type)
                    }

                    override fun onError(e: Throwable) {
                        // ResultObserver, built with this presenter, handles the failure first,
                        // then the progress is ended.
                        super.onError(e)

                        view.onFinish()
                    }
                })
    }

    fun checkPhoneBound(phone: String, code: String, userInfo: WeChatUserInfoResult?) {
        val mappingRequest = ThirdPartyDetailRequest()
        // The query pairs the phone, sent as uid, with the entered code, sent as vcode.
        mappingRequest.uid = phone
        mappingRequest.vcode = code
        ApiManager.getInstance(context)
                .apiService
                .getThirdPartyDetail(ApiManager.getInstance(context).signRequest(mappingRequest))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<ThirdPartyDetailResult>(this) {
                    override fun onSuccess(response: ThirdPartyDetailResult) {
                        view.onFinish()

                        // The bind is rejected only when exist is not 0, the list is non-empty and
                        // an entry's openid equals the current one. A null userInfo compares as a
                        // null openid. Every other case goes on to bind.
                        if (response.exist != 0
                                && response.thirdparty != null
                                && (response.thirdparty?.size ?: 0) > 0) {
                            response.thirdparty?.forEach {
                                if (it.openid == userInfo?.openid) {
                                    view.onError2("此手机号已绑定")

                                    // forEach is inline, so this return leaves onSuccess itself
                                    // and skips bindThirdParty below.
                                    return
                                }
                            }
                        }

                        bindThirdParty(phone, userInfo)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        view.onFinish()
                    }
                })
    }

    fun bindThirdParty(phone: String, weChatUserInfoResult: WeChatUserInfoResult?) {
        val loginRequestBean = ThirdPartyBindRequest()
        loginRequestBean.uid = phone
        loginRequestBean.openid = weChatUserInfoResult?.openid
        loginRequestBean.unionid = weChatUserInfoResult?.unionid
        loginRequestBean.nickname = weChatUserInfoResult?.nickname
        // Only a sex of "2" maps to the first label; "1", any other text or a null profile gives
        // the second.
        loginRequestBean.gender = if (weChatUserInfoResult?.sex == "2") "女" else "男"
        loginRequestBean.province = weChatUserInfoResult?.province
        loginRequestBean.city = weChatUserInfoResult?.city
        loginRequestBean.country = weChatUserInfoResult?.country
        loginRequestBean.headimgurl = weChatUserInfoResult?.headimgurl

        // Fixed bind type, plus the channel code taken from ChannelUtils.getAppCode.
        loginRequestBean.type = "ZUCHE_WEIXIN"
        loginRequestBean.channel = ChannelUtils.getAppCode()

        ApiManager.getInstance(context)
                .apiService
                .bindThirdParty(ApiManager.getInstance(context).signRequest(loginRequestBean))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<ThirdPartyBindResult>(this) {
                    override fun onSuccess(response: ThirdPartyBindResult) {
                        view.onFinish()

                        // Posts the presenter's userInfo field, the same object submitBind passed
                        // down as weChatUserInfoResult. Listeners on UserBindSuccess therefore get
                        // the profile just bound, before the page closes.
                        LiveDataBus.getInstance()
                                .getChannel("UserBindSuccess")
                                .post(userInfo)

                        view.closePage()
                    }
                })
    }
}
