/*
 * Lets the user choose a device contact, reads its display name and phone number through the
 * contacts provider, shows them on the view and uploads them as the user's contact. It also loads
 * the saved contact from the server. pickContact starts the picker on the hosting activity, which
 * must pass the result to handleContactResult, and that method then calls saveContact.
 * fetchContact and saveContact both sign a request through ApiManager and run it on the IO
 * scheduler with a 10-second timeout. Both deliver results on the main thread, calling onStart2 on
 * subscribe and onFinish when done.
 */
package com.valsatro.school.mvp.user.contacts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.support.v7.app.AppCompatActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.ContactBean
import com.ixvevik.sineo.library.bean.UserInfoRequest
import com.ixvevik.sineo.library.bean.UserInfoResult
import com.ixvevik.sineo.library.bean.UserUpdateRequest
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ContactsPresenter(context: Context, view: ContactsMvpContract.View2) :
    BasePresenter<ContactsMvpContract.View2>(context, view),
    ContactsMvpContract.Presenter {

    fun pickContact() {
        val intent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )
        (context as AppCompatActivity).startActivityForResult(intent, 1)
    }

    fun handleContactResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A cancelled pick or missing data leaves the view unchanged.
        if (intent == null) return
        if (resultCode == Activity.RESULT_OK) {
            // Any failure below, such as a null URI or cursor hitting a !! or a rejected provider
            // query, lands in the catch block.
            try {
                val contactData = intent.data
                val contentResolver = context.contentResolver
                val cursor = contentResolver.query(contactData!!, null, null, null, null)
                cursor!!.moveToFirst()
                val name: String = cursor
                    .getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val contactId = cursor
                    .getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))

                val cursorInfo = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId ?: ""), null
                )

                var phone = ""
                // If the contact has several numbers, the last row read wins, and with no number
                // rows phone stays empty.
                while (cursorInfo!!.moveToNext()) {
                    phone = cursorInfo
                        .getString(cursorInfo
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                }

                // Spaces and dashes are stripped, so "12 34-56" becomes "123456".
                if (phone.contains(" ")) {
                    phone = phone.replace(" ", "")
                }
                if (phone.contains("-")) {
                    phone = phone.replace("-", "")
                }

                // Names longer than 8 characters are cut to their first 7 plus an ellipsis, so a
                // 10-character name shows as 7 characters and "…", while an 8-character name is
                // shown whole. The full name is still what gets saved.
                val shortName = if (name.length > 8) {
                    name.substring(0, 7) + "…"
                } else {
                    name
                }
                view.showAddedContact(shortName + "  " + phone)
                view.setAlterVisible(true)

                val contact = ContactBean()
                contact.name = name
                contact.number = phone
                saveContact(contact)
            } catch (e: Exception) {
                // On failure the row goes back to its fixed placeholder text, the alter marker is
                // hidden and a message about contacts access is shown.
                view.showAddedContact("添加紧急联系人")
                view.setAlterVisible(false)
                view.onError2("请先打开通讯录访问权限，才能更好为您服务哦")
            }
        }
    }

    fun fetchContact() {
        val request = UserInfoRequest(UserPrefs(context).userId)
        ApiManager.getInstance(context).getApiService()
            .getUserDetail(ApiManager.getInstance(context)
            .signRequest(request))
            .timeout(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    view.onStart2()
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<UserInfoResult>(this) {
                override fun onSuccess(response: UserInfoResult) {
                    view.onFinish()
                    // Without a saved contact only the alter marker is hidden, and the row keeps
                    // its existing text.
                    if (response.contact != null) {
                        view.showAddedContact(response.contact?.name + "  " + response.contact?.number)
                        view.setAlterVisible(true)
                    } else {
                        view.setAlterVisible(false)
                    }
                }

                // Errors end the progress state without changing the shown contact.
                override fun onError(e: Throwable) {
                    view.onFinish()
                }

                override fun dispatchError(e: ApiException) {
                    super.dispatchError(e)
                    view.onFinish()
                }
            })
    }

    /**
     * Called by handleContactResult after the view already shows the new contact, so a failed
     * upload leaves that contact displayed.
     */
    fun saveContact(contact: ContactBean) {
        val request = UserUpdateRequest()
        request.uid = UserPrefs(context).uid
        request.contact = contact
        ApiManager.getInstance(context)
            .getApiService().updateUser(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    view.onStart2()
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<BaseResult>(this) {
                override fun onSuccess(result: BaseResult) {
                    view.onFinish()
                    // Success feedback is shown through the view's onError2 message channel.
                    view.onError2("紧急联系人修改成功")
                }
            })
    }

    companion object
}
