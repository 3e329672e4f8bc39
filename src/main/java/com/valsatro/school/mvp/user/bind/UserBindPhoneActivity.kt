/*
 * Drives the screen that binds a phone number to a WeChat profile received on a sticky bus
 * channel. Text watchers and clicks pass every edit and tap to UserBindPresenter. The presenter
 * holds the phone, code and profile, and calls back through UserBindView to toggle buttons, start
 * the code countdown or finish. After a code is sent, a 30-second countdown relabels the get-code
 * button and keeps it disabled, and the voice-code option stays hidden until it ends. The
 * countdown's Disposable is the only field here, and it is released in onDestroy.
 */
package com.valsatro.school.mvp.user.bind

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.widget.DialogBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_user_bind.*
import java.util.concurrent.TimeUnit

class UserBindPhoneActivity : MvpBaseActivity<UserBindPresenter>(), UserBindContract.UserBindView {

    /**
     * Subscription of the running countdown, assigned by each startCountdown call.
     */
    private var disposable: Disposable? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserBindPhoneActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_bind
    }

    override fun createPresenter(): UserBindPresenter {
        // The activity serves as both the Context and the view the presenter calls back.
        return UserBindPresenter(this, this)
    }

    override fun initData() {
        setMainTitle(getString(R.string.user_bind_label))
    }

    override fun initViews() {

    }

    override fun initParams() {
        // Starts disabled because phone and code are still empty; setBindLoading enables it once
        // the presenter accepts both inputs.
        btn_bind.disableButton()
        // Passes the range from length minus 5 to length, the last five characters; with a
        // 12-character label that is 7 to 12.
        btn_bind_get_voice_code.text = TextUtil.spanColor(btn_bind_get_voice_code.text.toString(),
                ContextCompat.getColor(this, R.color.color_4270ED),
                btn_bind_get_voice_code.length() - 5,
                btn_bind_get_voice_code.length())
        val channelUserBind = LiveDataBus.getInstance().getChannel("UserBind")
        // observeSticky also delivers a value posted before this screen subscribed, so the profile
        // sent ahead of opening it still reaches the presenter. The cast throws for any payload
        // other than WeChatUserInfoResult.
        channelUserBind.observeSticky(this, Observer<Any> {
            presenter.setUserInfo(it as WeChatUserInfoResult)
        })
    }

    override fun initListeners() {
        et_bind_phone.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit sends the whole text, so the presenter re-checks the input on every
                // keystroke.
                presenter.onPhoneChanged(s.toString())
            }
        })
        et_bind_code.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                presenter.onCodeChanged(s.toString())
            }
        })

        // Clicks carry no data; the presenter works from the phone and code it stored from the
        // watchers.
        btn_bind_get_code.setOnClickListener {
            presenter.requestCode()
        }
        btn_bind_get_voice_code.setOnClickListener {
            presenter.requestVoiceCode()
        }
        btn_bind.setOnClickListener {
            presenter.submitBind()
        }
    }

    /**
     * [type]验证码类型（0：普通验证码，2：语音验证码）
     */
    private fun startCountdown(type: Int) {
        // Goes through the presenter, which only forwards to setGetCodeLoading, so the get-code
        // button is disabled for the whole countdown.
        presenter.setGetCodeLoading(false)

        // INVISIBLE keeps the button's space, so the layout does not shift while it is hidden.
        btn_bind_get_voice_code.visibility = View.INVISIBLE

        // Only voice codes (type 2) show the tips dialog; its button has an empty click listener.
        if (type == 2) {
            DialogBuilder(this)
                    .build()
                    .setMessage(getString(R.string.voice_code_tips), true)
                    .setNegativeButton(getString(R.string.i_know), View.OnClickListener { })
                    .show()
        }

        disposable = Observable
                .intervalRange(0, 31, 0,1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    btn_bind_get_code.setTextInfo("${30 - it}s")
                }
                .doOnComplete {
                    disposable?.dispose()

                    // After the 31st tick the button reads resend, the voice option reappears and
                    // the get-code button is enabled again.
                    btn_bind_get_code.setTextInfo(getString(R.string.resend))
                    btn_bind_get_voice_code.visibility = View.VISIBLE

                    presenter.setGetCodeLoading(true)

                    disposable?.dispose()
                }
                .subscribe()
    }

    override fun setBindLoading(enable: Boolean) {
        if (enable) {
            btn_bind.enableButton()
        } else {
            btn_bind.disableButton()
        }
    }

    override fun setGetCodeLoading(enable: Boolean) {
        if (enable) {
            btn_bind_get_code.enableButton()
        } else {
            btn_bind_get_code.disableButton()
        }
    }

    /**
     * [type]验证码类型（0：普通验证码，2：语音验证码）
     */
    override fun onCodeSent(type: Int) {
        // The code field is made focusable and focused before the countdown starts, so typing goes
        // straight into it.
        et_bind_code.isFocusable = true
        et_bind_code.isFocusableInTouchMode = true
        et_bind_code.requestFocus()

        startCountdown(type)
    }

    override fun closePage() {
        finish()
    }

    override fun onDestroy() {
        // Stops a running countdown so its callbacks no longer touch the views of a finished
        // activity.
        disposable?.dispose()
        super.onDestroy()
    }
}
