/*
 * Runs the profile screen. The presenter fills it through the show methods with the avatar, name,
 * phone, nickname, gender, birthday and WeChat state. initParams filters the nickname field, asks
 * for the profile, and listens on the "WX_AUTH_RESULT" channel for WeChat authorisation results.
 * Row clicks go to presenter pickers and dialogs, while the nickname is edited in place and sent
 * when the keyboard's Done key is pressed. Activity results are forwarded to the presenter, and
 * its disposables are released in onDestroy. dispatchTouchEvent hides the keyboard and removes
 * focus from an EditText when a touch lands outside it.
 */
package com.valsatro.school.mvp.user.info

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UserPrefs
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity : MvpBaseActivity<UserInfoPresenter>(),
        View.OnClickListener,
        UserInfoContract.UserInfoView {

    // The activity serves as both the Context and the view.
    override fun createPresenter(): UserInfoPresenter = UserInfoPresenter(this ,this)

    override fun initData() {
        setMainTitle(getString(R.string.user_info_label))
    }

    override fun initParams() {
        // Filters run in array order, so the emoji filter sees the input first and
        // LengthFilter(20) then caps whatever remains at 20 chars.
        val inputFilter = arrayOfNulls<InputFilter>(2)
        inputFilter[0] = TextUtil.getEmojiFilter()
        inputFilter[1] = InputFilter.LengthFilter(20)

        et_user_nick_name.filters = inputFilter
        // This makes the keyboard show the Done action that the editor-action listener below
        // handles.
        et_user_nick_name.imeOptions = EditorInfo.IME_ACTION_DONE

        presenter.loadUserInfo()

        //观察微信授权结果
        LiveDataBus.getInstance().getChannel("WX_AUTH_RESULT").observe(this , object : Observer<Any>{
            override fun onChanged(t: Any?) {
                presenter.onWeChatAuthorized(t as WeChatBean)
            }
        })

    }

    override fun initViews() {

    }

    override fun initListeners() {
        iv_user_head_photo.setOnClickListener(this)
        cl_user_nick_name?.setOnClickListener(this)
        et_user_nick_name?.setOnClickListener(this)
        cl_user_gender?.setOnClickListener(this)
        cl_user_birthday?.setOnClickListener(this)
        cl_user_wechat?.setOnClickListener(this)


        // The text is left-aligned while editing and set back to right-aligned when Done is
        // pressed.
        et_user_nick_name.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                run {
                    et_user_nick_name.gravity = Gravity.CENTER_VERTICAL or Gravity.START
                }
            }
        }

        // ACTION_OUTSIDE turns off focusability and consumes the event. Every other event returns
        // false, so the EditText handles it as usual.
        et_user_nick_name.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                et_user_nick_name.isFocusable = false
                true
            }
            else{
                false
            }
        }

        // Done turns off focusability, right-aligns the text and sends any non-empty nickname. The
        // text is not trimmed, so spaces alone are sent, and other actions fall through with
        // false.
        et_user_nick_name.setOnEditorActionListener{ _ , actionId, _ ->

            if(actionId == EditorInfo.IME_ACTION_DONE){
                et_user_nick_name.isFocusable = false
                et_user_nick_name.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                if(!TextUtils.isEmpty(et_user_nick_name.text.toString())){
                    presenter.updateNickname(et_user_nick_name.text.toString())
                }
                true
            }
            else{
                false
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun onClick(v: View?) {
        // The branches test v?.id, so a null view matches none of them.
        when {
            v?.id == R.id.iv_user_head_photo -> presenter.showAvatarPicker()

            v?.id == R.id.cl_user_nick_name || v?.id == R.id.et_user_nick_name -> {
                // Focusability is switched back on here because Done, ACTION_OUTSIDE and
                // clearFocusIfOutside all switch it off, and requestFocus fails on a view that
                // cannot take focus.
                et_user_nick_name.isFocusable = true
                et_user_nick_name.isFocusableInTouchMode = true
                et_user_nick_name.requestFocus()
                et_user_nick_name.findFocus()
                val inputManager: InputMethodManager = et_user_nick_name.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(et_user_nick_name, 0)
            }

            // The label's current text is passed as the existing value, and the birthday row below
            // does the same.
            v?.id == R.id.cl_user_gender -> presenter.showGenderDialog(tv_user_gender.text.toString())

            v?.id == R.id.cl_user_birthday -> presenter.showBirthdayDialog(tv_user_birthday.text.toString())

            v?.id == R.id.cl_user_wechat -> presenter.toggleWeChatBinding()
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on unfiltered, so the presenter has to tell them apart by
        // requestCode.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The presenter's subscriptions are released before super.onDestroy runs.
        presenter.releaseDisposable()
        super.onDestroy()
    }

    companion object UserInfoNavigator {
        /**
         * Like the feedback navigator, a logged-out user is sent to LoginActivity instead.
         */
        fun launch(context : Context){
            val userPrefs = UserPrefs(context)
            if( userPrefs.isLogin){
                context.startActivity(Intent(context, UserInfoActivity::class.java))
            }else{
                LoginActivity.start(context)
            }
        }
    }

    override fun showHeadUrl(headUrl: String) {
        val options = RequestOptions.circleCropTransform()
        // An empty URL shows the default mipmap. Otherwise Glide, bound to this activity, loads
        // the image with a circle crop.
        if (TextUtils.isEmpty(headUrl)) {
            iv_user_head_photo.setImageResource(R.mipmap.icon_user_head_default)
        } else {
            Glide.with(this)
                    .load(headUrl)
                    .apply(options)
                    .into(iv_user_head_photo)
        }
    }

    override fun showName(name: String) {
        tv_user_name.text = name
    }

    override fun showPhone(phone: String) {
        tv_user_phone.text = phone
    }

    override fun showNickName(nickName: String) {
        et_user_nick_name.setText(nickName)
    }

    override fun showGender(gender: String) {
        tv_user_gender.text = gender
    }

    override fun showBirthday(birthday: String) {
        tv_user_birthday.text = birthday
    }

    override fun showWeChatBound(bound: Boolean) {
        // The label names the action the row will take, not the current state, so a bound account
        // shows "解除绑定".
        tv_user_wechat.text = if (bound) "解除绑定" else "绑定"
    }

    // Only ACTION_DOWN checks focus before the normal dispatch. Every other action goes straight
    // to the window, then falls back to onTouchEvent, as Activity does except for
    // onUserInteraction.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(ev.action == MotionEvent.ACTION_DOWN){
            // currentFocus is read before clearFocusIfOutside turns off focusability, so the
            // keyboard is hidden using the token of the view that had focus.
            val view = currentFocus
            if(clearFocusIfOutside(view , ev)){
                val im : InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                im.hideSoftInputFromWindow(view?.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }else{
            return if(window.superDispatchTouchEvent(ev)){
                return true
            }else{
                return onTouchEvent(ev)
            }
        }
    }

    // Returns true only for an EditText touched outside its bounds, and as a side effect makes it
    // non-focusable. The bounds are strict: a field at (40,100) that is 200×50 counts only
    // 40<x<240 and 100<y<150 as inside, so a touch at x=240 is outside.
    private fun clearFocusIfOutside(v : View? , ev : MotionEvent) : Boolean{
        return v != null && v is EditText && run {
            val location = intArrayOf(0 , 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            val outside =
                    !(ev.x > left)
                    || !(ev.x < right)
                    || !(ev.y > top)
                    || !(ev.y < bottom)
            if(outside){
                // Turning off focusability drops the focus, and the nickname click turns it back
                // on.
                v.isFocusable = false
                v.isFocusableInTouchMode = false
                true
            }
            else{
                false
            }
        }
    }
}
