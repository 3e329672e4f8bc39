/*
 * Shows a two-part verification form, one part for the user's own identity and one for school
 * roll, and hands every edit and tap to an AuthPresenter, which updates the screen back through
 * the View2 methods. The name, ID and specialty fields push their whole text to the presenter
 * after each change. The school, education and grade labels ask the presenter to open a selector,
 * and a chosen school arrives on the AUTH_SCHOOL LiveDataBus channel. This class keeps no form
 * values of its own: it only switches visibility, enabled flags and text, and initParams ends by
 * asking the presenter to load the user's existing data.
 */
package com.valsatro.school.mvp.user.auth

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.SchoolRollBean
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.UserPrefs
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_user_auth.*

/**
 * 用户认证页面
 */
class UserAuthActivity : MvpBaseActivity<AuthPresenter>(), View.OnClickListener, UserAuthContract.View2 {

    companion object{
        /**
         * 已登录时打开认证页，否则跳转登录页
         */
        fun start(context: Context){
            val userPrefs = UserPrefs(context)
            if(userPrefs.isLogin){
                // The intent carries no extras, so the screen gets its content from
                // presenter.loadUserInfo in initParams.
                val intent = Intent(context,UserAuthActivity::class.java)
                context.startActivity(intent)
            }else{
                LoginActivity.start(context)
            }
        }
    }
    override fun createPresenter(): AuthPresenter{
        // Passes this activity for both AuthPresenter constructor arguments.
        return AuthPresenter(this,this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_auth
    }

    override fun initViews() {
    }

    override fun initData() {
        setMainTitle(getString(R.string.user_auth_label))
    }

    override fun initParams() {
        // The confirm button starts disabled, and in this class only setAuthButtonLoading(true)
        // enables it again.
        btn_auth.disableButton()

        // Sets the retry page's icon and message here, while showErrorPage switches its
        // visibility.
        auth_error_page.showTips(R.mipmap.icon_no_network,"网络不给力，请重新加载")

        // Observing with this activity as lifecycle owner ties the subscription to the screen's
        // lifecycle. Each value is cast with as, so anything posted on AUTH_SCHOOL must be a
        // non-null SchoolRollBean or the cast throws.
        LiveDataBus.getInstance()
                .getChannel("AUTH_SCHOOL")
                .observe(this, object : Observer<Any> {
                    override fun onChanged(t: Any?) {
                        val schoolRollBean = t as SchoolRollBean
                        presenter.setSchoolRoll(schoolRollBean)
                    }

                })

        // The same load runs again from the error page's retry button.
        presenter.loadUserInfo()

    }

    override fun initListeners() {

        // setText calls in setAuthName, setAuthId and resetAuthInput also trigger these watchers.
        // The presenter therefore receives filled-in and cleared values as well as typed ones.
        et_auth_name.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                presenter.setName(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_auth_id.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                presenter.setIdNo(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_school_specialty.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                presenter.setSpecialty(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Retrying repeats the initial load, and the tracking call reports the tap to SensorsData.
        auth_error_page.setPositive("重新加载",View.OnClickListener { view ->
            presenter.loadUserInfo()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })


        // These are labels, not edit fields. Taps reach onClick, where each one asks the presenter
        // to open its selector.
        tv_school_name.setOnClickListener(this)
        tv_school_education.setOnClickListener(this)
        tv_school_grade.setOnClickListener(this)

        btn_auth.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // When view is null, view?.id is null and matches no branch, so only the tracking call
        // runs.
        when(view?.id){
            R.id.tv_school_name ->{
                presenter.openCitySelector()
            }
            R.id.tv_school_education ->{
                presenter.showEducationPicker()
            }
            R.id.tv_school_grade ->{
                presenter.showGradePicker()
            }
            R.id.btn_auth ->{
                presenter.onConfirmClick()
            }
        }
        // Runs after every branch, including taps whose id matches none.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    // Hides the form and the confirm button together, so nothing can be submitted while the retry
    // page shows. Passing false brings both back.
    override fun showErrorPage(show: Boolean) {
        if(show){
            auth_scroll_view.visibility = View.GONE
            btn_auth.visibility = View.GONE
            auth_error_page.visibility = View.VISIBLE
        }else{
            auth_error_page.visibility = View.GONE
            auth_scroll_view.visibility = View.VISIBLE
            btn_auth.visibility = View.VISIBLE
        }
    }

    // The status label uses INVISIBLE and keeps its space, while the failure text uses GONE and
    // collapses. Clearing the fields also sends empty strings to the presenter through the
    // watchers.
    override fun resetAuthInput() {
        tv_auth_status.visibility = View.INVISIBLE
        tv_auth_failed_desc.visibility = View.GONE
        et_auth_name.isEnabled = true
        et_auth_name.setText("")
        et_auth_id.isEnabled = true
        et_auth_id.setText("")

    }

    // Only the enabled flags change, so any existing text stays on screen but can't be edited.
    override fun disableAuthInput() {
        et_auth_name.isEnabled = false
        et_auth_id.isEnabled = false
    }

    override fun showAuthStatus(status: Int) {
        tv_auth_status.visibility = View.VISIBLE
        // Builds a new AuthState on each call to draw the status into tv_auth_status.
        AuthState(this).showAuthState(tv_auth_status,status)
    }

    override fun showAuthFailed(desc: String) {
        tv_auth_failed_desc.visibility = View.VISIBLE
        tv_auth_failed_desc.text = desc
    }

    override fun setAuthName(name: String) {
        et_auth_name.setText(name)
    }

    override fun setAuthId(id: String) {
        et_auth_id.setText(id)
    }

    // Only et_school_specialty has a watcher, so clearing the name, education and grade labels
    // tells the presenter nothing. The arrows come back, undoing disableSchoolInput.
    override fun resetSchoolInput() {
        tv_school_status.visibility = View.INVISIBLE
        tv_school_failed_desc.visibility = View.GONE
        tv_school_name.isEnabled = true
        tv_school_name.text = ""
        et_school_specialty.isEnabled = true
        et_school_specialty.setText("")
        tv_school_education.isEnabled = true
        tv_school_education.text = ""
        tv_school_grade.isEnabled = true
        tv_school_grade.text = ""

        arrow_school.visibility = View.VISIBLE
        arrow_education.visibility = View.VISIBLE
        arrow_class.visibility = View.VISIBLE

    }

    // Disabled labels don't fire onClick, so the selectors can't open. The arrows are hidden to
    // match.
    override fun disableSchoolInput() {
        tv_school_name.isEnabled = false
        et_school_specialty.isEnabled = false
        tv_school_education.isEnabled = false
        tv_school_grade.isEnabled = false

        arrow_school.visibility = View.GONE
        arrow_education.visibility = View.GONE
        arrow_class.visibility = View.GONE

    }

    override fun showSchoolStatus(status: Int) {
        tv_school_status.visibility = View.VISIBLE
        AuthState(this).showSchoolState(tv_school_status,status)
    }

    override fun showSchoolFailed(desc: String) {
        tv_school_failed_desc.visibility = View.VISIBLE
        tv_school_failed_desc.text = desc
    }

    // Writes to a label, so no watcher fires. setSchoolSpecialty goes through an edit field and
    // therefore also reaches presenter.setSpecialty.
    override fun setSchoolName(school: String) {
        tv_school_name.text = school
    }

    override fun setSchoolSpecialty(spe: String) {
        et_school_specialty.setText(spe)
    }

    override fun setSchoolEducation(edu: String) {
        tv_school_education.text = edu
    }

    override fun setSchoolGrade(cls: String) {
        tv_school_grade.text = cls
    }

    override fun setAuthButton(text: String, enabled: Boolean) {
        // The enabled flag controls visibility, not clickability: false removes the button with
        // GONE. Clickability is set separately by setAuthButtonLoading.
        btn_auth.visibility = if (enabled) View.VISIBLE else View.GONE
        btn_auth.setTextInfo(text)
    }

    override fun setAuthButtonLoading(loading: Boolean) {
        // true calls enableButton and false calls disableButton. For example,
        // setAuthButtonLoading(false) keeps the button visible if setAuthButton showed it.
        if(loading){
            btn_auth.enableButton()
        }else{
            btn_auth.disableButton()
        }
    }

    override fun closePage() {
        // Ends the activity, which also ends the AUTH_SCHOOL observation bound to its lifecycle.
        this.finish()
    }
}
