/*
 * Drives the user profile screen: it loads the profile from the server, fills the view, and sends
 * single-field updates for nickname, gender, birthday and avatar, plus binding or unbinding a
 * WeChat account. Each network call signs its request through ApiManager, times out after 10
 * seconds, runs on the io scheduler and reports back on the main thread, with onStart2 and
 * onFinish around it. Avatar changes run camera or album, then crop, then compress and upload,
 * chained through onActivityResult by request codes 161, 160 and 162. The weChatBound flag, kept
 * in step with loaded data and bind results, decides whether toggleWeChatBinding unbinds or starts
 * a login.
 */
package com.valsatro.school.mvp.user.info

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View

import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.ThirdPartyBindRequest
import com.ixvevik.sineo.library.bean.ThirdPartyBindResult
import com.ixvevik.sineo.library.bean.ThirdPartyUnbindRequest
import com.ixvevik.sineo.library.bean.UserInfoRequest
import com.ixvevik.sineo.library.bean.UserInfoResult
import com.ixvevik.sineo.library.bean.UserUpdateRequest
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.bean.WeChatUserInfoResult
import com.ixvevik.sineo.library.listeners.DualMapCallback
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.ImageHelper
import com.ixvevik.sineo.library.util.OssImageUploader
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.BottomDialog
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.ixvevik.sineo.library.widget.SelectBirthdayDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

@SuppressLint("SimpleDateFormat")
class UserInfoPresenter(context: Context, view: UserInfoContract.UserInfoView) : BasePresenter<UserInfoContract.UserInfoView>(context, view), UserInfoContract.UserInfoPresenterContract {
    /**
     * Where the camera writes its photo; set in requestCameraPermission and read again when the
     * 161 result arrives to feed the crop step.
     */
    private var photoUri: Uri? = null

    private var cropUri: Uri? = null

    private val rxPermissions: RxPermissions

    /**
     * Fixed paths in the external storage root, so every new photo or crop overwrites the previous
     * one.
     */
    private val photoFile: File

    private val cropFile: File

    /**
     * Last successful profile response; loadUserInfo redraws it on failure, and while it is null
     * showUserInfo draws nothing.
     */
    private var userInfo: UserInfoResult? = null

    private val userSession: UserPrefs

    private var disposable: Disposable? = null

    /**
     * Starts false; set true by showUserInfo when a third-party entry matches, and changed by bind
     * or unbind success.
     */
    private var weChatBound = false

    /**
     * Order matters: index 0 is the male label and index 1 the female label, matching the checked
     * index chosen in showGenderDialog.
     */
    private val genders = arrayOf("男", "女")

    private val imageUploader: OssImageUploader

    /**
     * Receives the upload outcome; only the value under key 1 of the success map is used as the
     * new avatar URL, shown at once and then saved to the profile.
     */
    private val uploadListener = object : DualMapCallback {
        override fun onResult(success: HashMap<Int, String>, failure: HashMap<Int, String>) {
            view.onFinish()

            if (success.size != 0) {
                view.showHeadUrl("${success[1]}")
                updateHeadImage("${success[1]}")
            } else {
                view.onError2("上传失败")
            }
        }
    }

    /**
     * The context must be an AppCompatActivity, because RxPermissions and the image helpers need
     * one; any other context fails here with a ClassCastException.
     */
    init {
        this.rxPermissions = RxPermissions(context as AppCompatActivity)

        this.photoFile = File(Environment.getExternalStorageDirectory().path + "/photo.jpg")

        this.cropFile = File(Environment.getExternalStorageDirectory().path + "/crop_photo.jpg")

        this.userSession = UserPrefs(context)

        this.imageUploader = OssImageUploader(context)

    }

    override fun showAvatarPicker() {
        // Item 0 (camera) goes to the camera permission flow and every other position to the album
        // flow.
        BottomDialog(context).build()
                .setItems(arrayOf("拍照", "相册"))
                .setCancelButton("取消", ChoiceCancelListener)
                .setOnItemClickListener { _, position ->
                    if (position != 0) {
                        requestGalleryPermission()
                    } else {
                        requestCameraPermission()
                    }
                }.show3()
    }

    override fun updateNickname(nickName: String) {
        val request = UserUpdateRequest()
        request.nickname = nickName

        updateUserInfo(request)
    }

    /**
     * Pre-selects index 1 only for the female label; anything else, including the placeholder
     * "添加", checks index 0.
     */
    override fun showGenderDialog(gender: String) {
        var selected = 0
        when (gender) {
            "女" -> selected = 1
        }

        val builder = AlertDialog.Builder(context)
        // Picking an item updates the view first and then sends the change to the server; the view
        // keeps the new value even if the request fails.
        builder.setSingleChoiceItems(genders, selected) { dialog, which ->
            view.showGender(genders[which])

            dialog.dismiss()
            updateGender(genders[which])
        }
        builder.show()
    }

    override fun showBirthdayDialog(birthday: String) {
        // The view shows "添加" when no birthday is set, so that placeholder or an empty string
        // falls back to today's date in yyyy-MM-dd form.
        val gregorianDate = if (hasValue(birthday)) {
            birthday
        } else {
            SimpleDateFormat("yyyy-MM-dd").format(Date())
        }

        val builder = SelectBirthdayDialog.Builder(context)
        builder.setTitle("出生日期")
                .setDefaultDate(gregorianDate)
                .setCallback(object : SelectBirthdayDialog.DateSelectListener {
                    override fun onDateSelected(resultTime: String) {
                        view.showBirthday(resultTime)
                        updateBirthday(resultTime)
                    }
                }).show2()
    }

    /**
     * WeChat must be installed before either path; when bound the user confirms before
     * unbindWeChatAccount runs, otherwise a WeChat login is started.
     */
    override fun toggleWeChatBinding() {
        val appInstall = AppInstallChecker(context)
        if (!appInstall.isWeChatInstalled()) {
            view.onError2("请先安装微信")
            return
        }

        if (weChatBound) {
            val builder = DialogBuilder(context).build()
            // The confirm text "确定" sits on the negative button and triggers the unbind, while
            // "取消" on the positive button does nothing.
            builder.setMessage("您确认解除绑定么？", true)
                    .setNegativeButton("确定", View.OnClickListener { unbindWeChatAccount() })
                    .setPositiveButton("取消", UnbindCancelListener)
                    .show()
        } else {
            AppInstallChecker(context).loginWithWeChat()
        }
    }

    /**
     * Passes the WeChat profile into bindWeChatAccount, which ignores a null profile.
     */
    override fun onWeChatAuthorized(weChat: WeChatBean) {
        bindWeChatAccount(weChat.weChatUserInfo)
    }

    override fun loadUserInfo() {
        val request = UserInfoRequest(userSession.userId)

        val manager = ApiManager.getInstance(context)
        // doOnSubscribe sits below subscribeOn, so onStart2 runs on the calling thread as the
        // subscription is made, not on the io thread.
        manager.apiService
                .getUserDetail(manager.signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<UserInfoResult>(this@UserInfoPresenter) {
                    override fun onSuccess(response: UserInfoResult) {
                        view.onFinish()
                        userInfo = response
                        showUserInfo(userInfo)
                    }

                    // Both failure paths close the progress state and redraw the previous profile,
                    // so the screen keeps the older data instead of going blank.
                    override fun onError(e: Throwable) {
                        view.onFinish()
                        showUserInfo(userInfo)
                    }

                    override fun dispatchError(e: ApiException) {
                        super.dispatchError(e)
                        view.onFinish()
                        showUserInfo(userInfo)
                    }
                })
    }

    /**
     * Every caller fills in just one field; the uid from the session is added here so the server
     * knows whose profile to change.
     */
    override fun updateUserInfo(request: UserUpdateRequest) {
        request.uid = userSession.uid

        val manager = ApiManager.getInstance(context)
        manager.apiService
                .updateUser(manager.signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(this@UserInfoPresenter) {
                    override fun onSuccess(result: BaseResult) {
                        view.onFinish()

                        // onError2 is used here as the general message display, also for success
                        // text.
                        view.onError2("个人信息修改成功")
                    }
                })
    }

    /**
     * Copies the WeChat profile into the bind request; sex "2" maps to the female label and any
     * other value, including null, to the male label.
     */
    override fun bindWeChatAccount(result: WeChatUserInfoResult?) {
        if (result == null) {
            return
        }

        val request = ThirdPartyBindRequest()
        request.uid = userSession.uid
        request.openid = result.openid
        request.unionid = result.unionid
        request.nickname = result.nickname
        request.gender = if (result.sex == "2") "女" else "男"
        request.province = result.province
        request.city = result.city
        request.country = result.country
        request.headimgurl = result.headimgurl
        request.type = "ZUCHE_WEIXIN"

        val manager = ApiManager.getInstance(context)
        manager.apiService
                .bindThirdParty(manager.signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<ThirdPartyBindResult>(this@UserInfoPresenter) {
                    // After binding, the flag and view are switched at once, then the profile is
                    // reloaded so the third-party list comes from the server.
                    override fun onSuccess(bindResult: ThirdPartyBindResult) {
                        view.onFinish()

                        view.onError2("绑定成功")
                        view.showWeChatBound(true)

                        weChatBound = true

                        loadUserInfo()
                    }
                })
    }

    override fun unbindWeChatAccount() {
        val request = ThirdPartyUnbindRequest()
        request.uid = userSession.uid
        request.type = "ZUCHE_WEIXIN"

        val manager = ApiManager.getInstance(context)
        manager.apiService.unbindThirdParty(manager.signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(this@UserInfoPresenter) {
                    override fun onSuccess(result: BaseResult) {
                        view.onFinish()

                        view.onError2("解除绑定成功")
                        view.showWeChatBound(false)

                        weChatBound = false

                        // Reloading after unbind cannot turn the flag back on unless the server
                        // still lists a matching third-party entry.
                        loadUserInfo()
                    }
                })
    }

    private fun requestCameraPermission() {
        photoUri = Uri.fromFile(photoFile)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", photoFile)
        }

        // RxPermissions emits a single true only when all three permissions are granted. The
        // stored disposable replaces any earlier one.
        disposable = rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        if (photoUri != null) {
                            val activity = context as AppCompatActivity
                            // 161: camera request code
                            ImageHelper.takePhoto(activity, photoUri!!, 161)
                        }
                    } else {
                        view.onError2("权限被拒绝")
                    }
                })
    }

    /**
     * Only read access is requested; on denial nothing is shown to the user, unlike the camera
     * flow.
     */
    private fun requestGalleryPermission() {
        disposable = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        val activity = context as AppCompatActivity
                        // 160: album request code
                        ImageHelper.pickFromGallery(activity, 160)
                    }
                })
    }

    /**
     * Cancelled or failed results stop here, so a cancelled crop never reaches the upload step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // picked from album
            160 -> {
                // The crop output lives in external storage, so the album path refuses to continue
                // when it is not mounted.
                if (isSdCardMounted) {
                    cropUri = Uri.fromFile(cropFile)

                    if (intent != null && intent.data != null) {
                        if (cropUri == null) {
                            return
                        }

                        var uri = intent.data

                        // The picked content URI is turned into a file path and then into a Uri,
                        // so on Android N and later it can be wrapped in a FileProvider URI before
                        // going to the crop activity.
                        val path = ImageHelper.getPathFromUri(context, uri)

                        uri = Uri.parse(path)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(uri.path!!))
                        }

                        val activity = context as AppCompatActivity
                        // Request code 162 brings the cropped image back to the 162 branch below.
                        ImageHelper.cropImage(activity, uri!!, cropUri!!, 1, 1, 480, 480, 162)
                    }
                } else {
                    view.onError2("设备没有SD卡！")
                }
            }
            // taken with camera
            161 -> {
                // The camera wrote the full-size photo to photoUri; cropping writes into cropFile
                // and again returns through code 162.
                cropUri = Uri.fromFile(cropFile)

                if (photoUri == null || cropUri == null) {
                    return
                }

                val activity = context as AppCompatActivity
                ImageHelper.cropImage(activity, photoUri!!, cropUri!!, 1, 1, 480, 480, 162)
            }

            // cropped
            162 -> {
                if (cropUri == null) {
                    return
                }

                val compressedImage = ImageHelper.compressImage(context, File(URI("$cropUri")))
                val path = compressedImage.absolutePath

                uploadImage(path)
            }
        }
    }

    /**
     * A null result, such as a failed first load, leaves the view untouched.
     */
    private fun showUserInfo(result: UserInfoResult?) {
        if (result != null) {
            var headUrl: String? = result.headimg_url

            if (headUrl == null) {
                headUrl = ""
            }

            view.showHeadUrl(headUrl)

            // Falls back to the name stored in the session when the server sends none.
            val name = if (TextUtils.isEmpty(result.name)) userSession.userName else "${result.name}"

            view.showName(name)

            // The uid is passed to TextUtil.maskPhone and the returned text is shown as the phone.
            val phone = TextUtil.maskPhone(result.uid)

            view.showPhone(phone)

            // An empty nickname leaves whatever the view already shows in place.
            if (!TextUtils.isEmpty(result.nickname)) {
                val nickname = "${result.nickname}"
                view.showNickName(nickname)
            }

            val gender = if (TextUtils.isEmpty(result.gender)) "添加" else mapGender("${result.gender}")
            view.showGender(gender)

            val birthday = if (TextUtils.isEmpty(result.birthday)) "添加" else "${result.birthday}"
            view.showBirthday(birthday)

            // The view is reset to unbound first, then set bound if any third-party entry type
            // contains "ZUCHE_WEIXIN"; the flag itself is only ever set true here.
            view.showWeChatBound(false)

            if (result.thirdparty != null && result.thirdparty?.size ?: 0 > 0) {
                for (bindBean in result.thirdparty!!) {
                    if ("${bindBean.type}".contains("ZUCHE_WEIXIN")) {
                        weChatBound = true

                        view.showWeChatBound(true)
                    }
                }
            }
        }
    }

    /**
     * Server codes "m" and "f" map to the display labels, and any other code shows as male;
     * updateGender maps the labels back.
     */
    private fun mapGender(gender: String): String {
        when (gender) {
            "m" -> return "男"
            "f" -> return "女"
            else -> return "男"
        }
    }

    private val isSdCardMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * False for an empty title or the "添加" placeholder that showUserInfo writes for missing
     * values.
     */
    private fun hasValue(title: String): Boolean {
        return !TextUtils.isEmpty(title) && !TextUtils.equals("添加", title)
    }

    /**
     * Called from the upload callback with the uploaded URL, so the avatar is saved only after a
     * successful upload.
     */
    private fun updateHeadImage(url: String) {
        val request = UserUpdateRequest()
        request.headimg_url = url

        updateUserInfo(request)
    }

    private fun updateBirthday(date: String) {
        val request = UserUpdateRequest()
        request.birthday = date

        updateUserInfo(request)
    }

    private fun updateGender(gender: String) {
        val request = UserUpdateRequest()
        // Only the female label becomes "f"; every other label is sent as "m".
        request.gender = if (gender == "女") "f" else "m"

        updateUserInfo(request)
    }

    /**
     * Covers only the most recent permission request; the network subscriptions are not stored
     * here.
     */
    fun releaseDisposable() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * The uploader takes a list, so the single compressed file is wrapped in one; its result
     * reaches uploadListener.
     */
    private fun uploadImage(filePath: String) {
        val images = ArrayList<String>()
        images.add(filePath)

        imageUploader.uploadImages(images, OssImageUploader.getValidateDirectory(), uploadListener)
    }

    companion object
}
