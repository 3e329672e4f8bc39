/*
 * Shows a contact the server has stored for the user and lets them replace it by picking one from
 * the device. The presenter does all loading, picking and saving, and this activity only forwards
 * events and updates two text views. On setup initParams asks the presenter for the saved contact,
 * and a tap on the contacts row starts the picker. The picker's result returns through
 * onActivityResult.
 */
package com.valsatro.school.mvp.user.contacts

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.util.UserPrefs

/**
 * Screen that shows the user's saved contact and lets them pick a new one from the device
 * contacts.
 */
class ContactsActivity : MvpBaseActivity<ContactsPresenter>(), ContactsMvpContract.View2 {

    // Creates the presenter for this screen
    override fun createPresenter(): ContactsPresenter =
        ContactsPresenter(this, this)

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts
    }

    override fun initViews() {

    }

    override fun initParams() {
        presenter.fetchContact()
    }

    override fun initData() {
        setMainTitle(getString(R.string.user_contacts_label))
    }

    override fun initListeners() {
        // The row opens the system contact picker, and its result comes back through
        // onActivityResult below.
        findViewById<LinearLayout>(R.id.ll_contacts).setOnClickListener { presenter.pickContact() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded without checks, and the presenter filters it by result code
        // and data.
        presenter.handleContactResult(requestCode, resultCode, data)
    }

    override fun showAddedContact(contacts: String) {
        findViewById<TextView>(R.id.tv_contacts_add).text = contacts
    }

    override fun setAlterVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tv_contacts_alter).let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun start(context: Context) {
            // Users who are not logged in get the login screen instead of this one.
            if (UserPrefs(context).isLogin) {
                val intent = Intent(context, ContactsActivity::class.java)
                context.startActivity(intent)
            } else {
                LoginActivity.start(context)
            }

        }
    }
}
