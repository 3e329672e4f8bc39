/*
 * Runs the feedback screen. launch opens it only when UserPrefs reports a login, and otherwise
 * sends the user to LoginActivity. On every edit, onTextChanged calls presenter.filterInput and
 * afterTextChanged calls presenter.onInputChanged. The presenter answers through setContent,
 * setCursorPosition, showCount and setSubmitDisabled. The button passes the current text to
 * submitFeedback, and closePage finishes the activity once the post succeeds.
 */
package com.valsatro.school.mvp.user.feedback

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.util.UserPrefs
import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : MvpBaseActivity<FeedBackPresenter>(),
        FeedBackContract.FeedBackView {
    companion object FeedBackNavigator {
        fun launch(context: Context){
            val userPrefs = UserPrefs(context)
            if(userPrefs.isLogin){
                context.startActivity(Intent(context, FeedBackActivity::class.java))
            }
            else{
                LoginActivity.start(context)
            }
        }
    }

    // The activity is passed twice, once as the Context and once as the view.
    override fun createPresenter(): FeedBackPresenter = FeedBackPresenter(this , this)

    override fun initData() {
        setMainTitle(getString(R.string.feed_back_label))
    }

    override fun initParams() {

        // The field starts empty and no edit has yet called updateSubmitState, so the button
        // begins disabled.
        btn_feed_back.disableButton()
    }

    override fun initViews() {}

    override fun initListeners() {
        et_feed_back.addTextChangedListener(object :TextWatcher{
            // Refreshes the remaining-count text and the submit state after every edit, including
            // the presenter's own setContent. The field is read again: after setContent, s is the
            // replaced text with the removed characters still in it.
            override fun afterTextChanged(s: Editable?) {
                presenter.onInputChanged(et_feed_back.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // When filterInput changes the text, its setContent call re-enters this watcher
                // with the new text, and the loop ends once filterInput finds nothing to replace.
                presenter.filterInput(et_feed_back.text.toString())
            }
        })

        btn_feed_back.setOnClickListener{
            // The button is enabled only for non-empty text, but submitFeedback checks for empty
            // text again itself.
            presenter.
                    submitFeedback(et_feed_back.text.toString())
        }
    }

    override fun setContent(content: String) {
        // setText replaces the whole text and fires the TextWatcher callbacks again.
        et_feed_back.setText(content)
    }

    override fun setCursorPosition(position: Int) {
        // The position must lie within the current text, so the presenter passes the length of the
        // text it just set.
        et_feed_back.setSelection(position)
    }

    override fun showCount(count: String) {
        tv_edit_count.text = count
    }

    override fun setSubmitDisabled(disabled: Boolean) {
        if (disabled) {
            btn_feed_back.disableButton()
        } else {
            btn_feed_back.enableButton()
        }
    }

    override fun closePage() {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_feed_back

}
