/*
 * Shows the phone-and-code login screen and passes every user action to LoginPresenter, which
 * answers through the LoginView methods implemented here. Code requests can bring up a
 * graphic-code dialog, whose entered code is stored on the presenter before the request is resent.
 * A successful send starts a countdown tracked in countdownDisposable. LiveDataBus channels
 * connect this screen to the third-party auth callback and the phone-binding screen, and report an
 * abandoned login on back.
 */
package com.valsatro.school.mvp.login

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.valsatro.school.mvp.user.bind.UserBindPhoneActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.listeners.ActionCallback
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.ixvevik.sineo.library.widget.GraphicCodeDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

@Route(path = "/user/login")
class LoginActivity : MvpBaseActivity<LoginPresenter>(), LoginContract.LoginView {

    /**
     * Holds the running countdown subscription; it is replaced on each startCountdown and disposed
     * in onDestroy so that no tick touches views after destruction.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Created in initViews; the listener set in initListeners attaches only if the dialog already
     * exists, because the ?. call skips null.
     */
    private var graphicCodeDialog: GraphicCodeDialog? = null

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this, this)
    }

    override fun onDestroy() {
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initViews() {
        graphicCodeDialog = GraphicCodeDialog(this).build()
    }

    override fun initData() {
        setMainTitle(getString(R.string.login_label))
    }

    override fun initParams() {
        // The login button starts disabled and is enabled only when the presenter calls
        // setLoginLoading(true).
        btn_login.disableButton()
        // The third-party login panel is hidden when the checker reports that app as not
        // installed.
        if (!AppInstallChecker(this).isWeChatInstalled()) {
            cl_third_party.visibility = View.GONE
        }
        // Colours the last five characters, the range [length-5, length); for a 12-character label
        // that is characters 7 to 11. The label must be at least five characters long.
        btn_login_get_voice_code.text = TextUtil.spanColor(btn_login_get_voice_code.text.toString(),
                ContextCompat.getColor(this, R.color.color_4270ED),
                btn_login_get_voice_code.text.length - 5, btn_login_get_voice_code.text.length)
        // The last ten characters become a link that calls presenter.openAgreement.
        tv_service_agreement.text = TextUtil.spanClickable(tv_service_agreement.text.toString(),
                tv_service_agreement.text.length - 10, tv_service_agreement.text.length,
                ContextCompat.getColor(this, R.color.color_4270ED), object : ActionCallback {
            override fun onAction() {
                presenter.openAgreement()
            }
        })
        // Clickable spans receive taps only when the TextView has a LinkMovementMethod.
        tv_service_agreement.movementMethod = LinkMovementMethod.getInstance()
        // Observers are bound to this activity's lifecycle. Each payload is cast without a check,
        // so anything but a WeChatBean posted here throws.
        LiveDataBus.getInstance().getChannel("WX_AUTH_RESULT")
                .observe(this, object : Observer<Any> {
                    override fun onChanged(t: Any?) {
                        presenter.onWeChatAuthResult(t as WeChatBean)
                    }
                })
        // The bind screen opened by onWeChatUserInfo reports back on this channel, and its result
        // goes straight to presenter.login.
        LiveDataBus.getInstance().getChannel("UserBindSuccess")
                .observe(this, object : Observer<Any> {
                    override fun onChanged(t: Any?) {
                        presenter.login(t as WeChatUserInfoResult)
                    }
                })
    }

    override fun initListeners() {
        et_login_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                presenter.onPhoneChanged(text.toString())
            }

            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        et_login_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                presenter.onCodeChanged(text.toString())
            }

            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        btn_login_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.requestVerificationCode()
            }
        })
        btn_login_get_voice_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.requestVoiceCode()
            }
        })
        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.clearWeChatUser()
            }
        })
        iv_login_wechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.loginWithWeChat()
            }
        })
        // A refresh requests the verification code again with the presenter's current code type.
        graphicCodeDialog?.setListener(object : GraphicCodeDialog.GraphicCodeListener {
            override fun onCancel() {
                graphicCodeDialog?.dismiss()
            }

            override fun onRefreshCode() {
                presenter.sendVerificationCode(presenter.getCodeType())
            }

            // The picture code is stored before resending so the request can carry it; a null
            // input is stored as an empty string.
            override fun onConfirm(code: String?) {
                graphicCodeDialog?.dismiss()
                presenter.setPicCode(code ?: "")
                presenter.sendVerificationCode(presenter.getCodeType())
            }
        })
    }

    override fun onBackPressed() {
        // Posts false on LOGGING_STATE before the activity finishes, so observers learn the login
        // was abandoned.
        LiveDataBus.getInstance().getChannel("LOGGING_STATE").post(false)
        super.onBackPressed()
    }


    private fun startCountdown(codeType: Int) {
        // Loading is set false for the duration of the countdown and set true again in
        // doOnComplete.
        presenter.setLoading(false)
        btn_login_get_voice_code.visibility = View.INVISIBLE
        // Code type 2 also shows the voice-code tips dialog.
        if (codeType == 2) {
            DialogBuilder(this).build()
                    .setMessage(getString(R.string.voice_code_tips), true)
                    .setNegativeButton(getString(R.string.i_know), View.OnClickListener { })
                    .show()
        }
        // 30-second countdown on the get-code button
        countdownDisposable = Observable.intervalRange(0, 31, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        // intervalRange emits Long values, but the Consumer is typed Any, so the
                        // cast is needed.
                        onCount((t as Long))
                    }

                    fun onCount(count: Long) {
                        // intervalRange(0, 31, 0, 1, SECONDS) emits 0 through 30, the first one at
                        // once, so the label runs from "30s" down to "0s" and completes about 30
                        // seconds after the send.
                        btn_login_get_code.setTextInfo("${30 - count}s")
                    }
                })
                .doOnComplete(object : Action {
                    // On completion the button reads resend again and the voice-code link comes
                    // back.
                    override fun run() {
                        countdownDisposable?.dispose()
                        btn_login_get_code.setTextInfo(getString(R.string.resend))
                        btn_login_get_voice_code.visibility = View.VISIBLE
                        presenter.setLoading(true)
                        countdownDisposable?.dispose()
                    }
                })
                .subscribe()
    }

    override fun setGetCodeLoading(enable: Boolean) {
        // A true argument enables the button, despite the loading name.
        if (enable) btn_login_get_code.enableButton()
        else btn_login_get_code.disableButton()
    }

    override fun setLoginLoading(enable: Boolean) {
        if (enable) btn_login.enableButton()
        else btn_login.disableButton()
    }

    override fun onCodeSent(codeType: Int) {
        // Focus is made possible first, because requestFocus has no effect on a view that is not
        // focusable.
        et_login_code.isFocusable = true
        et_login_code.isFocusableInTouchMode = true
        et_login_code.requestFocus()
        startCountdown(codeType)
    }

    /**
     * The single dialog is reused: each call swaps in the new image and message, and the dialog is
     * shown only if it is not already visible.
     */
    override fun showGraphicCode(pic: String, msg: String) {
        graphicCodeDialog?.loadCodeImage(pic)
        graphicCodeDialog?.setErrorMessage(msg)
        if (graphicCodeDialog?.isShowing() == false) {
            graphicCodeDialog?.show()
        }
    }

    override fun showMerchantAppDialog() {
        DialogBuilder(this).build()
                .setMessage("示例应用商家版已上线，请去应用市场下载商家版App", true)
                .setNegativeButton("立即下载", View.OnClickListener {
                    val uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.example.merchant")
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = uri
                    startActivity(intent)
                })
                .show()
    }

    override fun finishPage() {
        finish()
    }

    override fun goToUserAuth() {
        UserAuthActivity.Companion.start(this)
        // Login is finished so back from the auth screen does not return here.
        finish()
    }

    override fun onWeChatUserInfo(result: WeChatUserInfoResult) {
        // The result is posted before the bind screen starts, and the activity stays open to
        // receive UserBindSuccess.
        LiveDataBus.getInstance().getChannel("UserBind").post(result)
        UserBindPhoneActivity.Companion.start(this)
    }

    companion object {

        /**
         * The context must be an Activity; the result comes back under request code 1.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            (context as Activity).startActivityForResult(intent, 1)
        }
    }
}
