/*
 * Drives the "mine" page by turning stored login state and the user-detail response into view
 * updates, and by routing each menu tap to its screen. requestUserInfo fetches the detail in the
 * background and, on success, caches it in userInfo, persists it through saveUserInfo and fills
 * the view in showUserInfo. showUserInfo ends by calling refreshView, which chooses the logged-in
 * or logged-out layout. Most navigation methods first run the network check and stop when it
 * returns true, and several read the cached userInfo instead of waiting for a new response.
 */
package com.valsatro.school.mvp.school.minepage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.setting.SettingActivity
import com.valsatro.school.mvp.user.accountBalance.AccountBalanceActivity
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.valsatro.school.mvp.user.coupon.CouponActivity
import com.valsatro.school.mvp.user.feedback.FeedBackActivity
import com.valsatro.school.mvp.user.info.UserInfoActivity
import com.valsatro.school.mvp.user.message.MessageManageActivity
import com.valsatro.school.mvp.user.mywalllet.MyWalletActivity
import com.valsatro.school.mvp.user.wookongcoin.WookongCoinActivity
import com.valsatro.school.utils.JPushTagsHelper
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.UnreadMessagesBean
import com.ixvevik.sineo.library.bean.UserInfoRequest
import com.ixvevik.sineo.library.bean.UserInfoResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.JsonUtil
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 我的Presenter层
 */

class MinePresenter(context: Context, view: MinePageContract.MinePageView) : BasePresenter<MinePageContract.MinePageView>(context, view), MinePageContract.MinePagePresenter {
    /**
     * Preference store read for login state and display fields and written by saveUserInfo, so the
     * view shows the values stored there rather than only the raw response.
     */
    private val userUtil: UserPrefs = UserPrefs(context)
    /**
     * Last successful user-detail response; null until requestUserInfo succeeds, and read by
     * openMessages, openWookongCoin and openWallet.
     */
    private var userInfo: UserInfoResult? = null


    /**
     * Logged out resets every number to 0 and every text or icon to empty, so stale values of an
     * earlier account are not left on screen; the WeChat entry is shown or hidden in both states.
     */
    override fun refreshView() {
        if (userUtil.isLogin) {
            view?.showLoggedIn()
        } else {
            view?.showLoggedOut()
            view?.setBalanceNum(0.toInt())
            view?.setCoinNum(0)
            view?.setCouponNum(0)
            view?.setHeaderImage("")
            view?.setName("")
            view?.setVipLevel("")
            view?.setAuthStatusIcon(0)
            view?.setPhone("")
        }
        view!!.setWechatVisible(AppInstallChecker(context).isWeChatInstalled())
    }

    /**
     * Without a cached response an empty list is passed, so the message screen always receives a
     * list under "Unread_Message"; a logged-out user is sent to login instead.
     */
    override fun openMessages() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            return
        }
        if (userUtil.isLogin) {
            val bundle = Bundle()
            if (userInfo == null) {
                bundle.putSerializable("Unread_Message", ArrayList<UnreadMessagesBean>())
            } else {
                bundle.putSerializable("Unread_Message", userInfo?.unread_messages)
            }
            val intent = Intent(context, MessageManageActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        } else {
            LoginActivity.start(context)
        }
    }

    override fun openLogin() {
        LoginActivity.start(context)
    }

    override fun openUserInfo() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            return
        }
        UserInfoActivity.launch(context)
    }

    override fun openAccountBalance() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            return
        }
        AccountBalanceActivity.launch(context)
    }

    /**
     * requestUserInfo only starts an asynchronous call, so the bundle here is built from the
     * userInfo held before this tap; with none cached the activity gets an empty bundle, and
     * "WKCOIN_TRANSFER" is added only when that value is non-null.
     */
    override fun openWookongCoin() {

        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            return
        }
        requestUserInfo()
        val bundle = Bundle()
        if (userInfo != null) {
            bundle.putString("WKCOIN", userInfo?.account?.wkcoin.toString())
            if (userInfo?.account?.wkcoin_transfer != null) bundle.putInt("WKCOIN_TRANSFER", userInfo?.account?.wkcoin_transfer!!)
        }

        WookongCoinActivity.start(context, bundle)
    }

    override fun openCoupon() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            return
        }
        CouponActivity.start(context)
    }

    override fun openWallet() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            return
        }
        // As in openWookongCoin, the wallet receives the previously cached userInfo, which may
        // still be null.
        requestUserInfo()
        val bundle = Bundle()
        bundle.putSerializable("USER_DETAIL", userInfo)
        MyWalletActivity.start(context, bundle)
    }

    override fun openUserAuth() {
        if (NetworkWebUtils.checkNetworkOrToast(context)) {
            return
        }
        UserAuthActivity.start(context)
    }

    override fun openFeedback() {
        FeedBackActivity.launch(context)
    }

    override fun openSettings() {
        SettingActivity.start(context)
    }

    /**
     * Does nothing when logged out, so userInfo and the view keep their current values.
     */
    override fun requestUserInfo() {
        if (!userUtil.isLogin) return
        val args = UserInfoRequest(userUtil.userId)
        with(args) {
            user_id = userUtil.userId
            // Fixed value sent with each request; user_id repeats the id already passed to the
            // constructor.
            public_classification = "N"
        }
        val httpParams = ApiManager.getInstance(context).getApiService().getUserDetail(ApiManager.getInstance(context).signRequest(args))
        // The call fails after 10000 ms, that is 10 seconds, runs on the IO scheduler and delivers
        // its result on the main thread, where the view may be touched.
        httpParams.timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer {
                    // Runs as soon as the subscription starts, so the refresh indicator stops
                    // before the response arrives.
                    view?.finishRefresh()
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<UserInfoResult>(this) {
                    override fun onSuccess(response: UserInfoResult) {
                        userInfo = response
                        showUserInfo(response)
                    }
                })

    }

    /**
     * Persists first, so the name, role and uid below come from the preference store with its
     * fallbacks rather than from the response directly.
     */
    private fun showUserInfo(result: UserInfoResult?) {
        if (result != null) {
            saveUserInfo(result)
            with(view!!) {
                // The message icon is on only for a non-null list with at least one entry.
                setMsgIcon(!(result.unread_messages == null || result.unread_messages!!.size <= 0))
                setHeaderImage(result.headimg_url ?: "")
                // Drops the first character of a longer role name, for example "ABC" becomes "BC",
                // while a one-character name such as "A" is shown unchanged.
                if (userUtil.roleName.length > 1) {
                    setVipLevel(userUtil.roleName.substring(1))
                } else {
                    setVipLevel(userUtil.roleName)
                }

                if (!TextUtils.isEmpty(userUtil.userName)) {
                    setName(userUtil.userName)
                } else {
                    setName(userUtil.uid)
                }
                setPhone(TextUtil.maskPhone(userUtil.uid))
                // Hidden first and shown again if any classification has groupid "STUDENT", so
                // several matches still give one visible tag.
                setStudentTagVisible(false)
                val mClassifications = result.classifications
                if (mClassifications != null && mClassifications.size > 0) {
                    for (mClassification in mClassifications) {
                        if (mClassification.groupid == "STUDENT") {
                            setStudentTagVisible(true)
                        }

                    }
                }
                // Codes 1 and 2 get their own icons, 6 and 7 share one, and any other value gets
                // the default icon.
                when (AuthState(context).getUserAuth()) {
                    1 -> {
                        setAuthStatusIcon(R.mipmap.bg_mine_state_true)
                    }
                    2 -> {
                        setAuthStatusIcon(R.mipmap.bg_mine_state_ing)
                    }
                    6, 7 -> {
                        setAuthStatusIcon(R.mipmap.bg_mine_state_fail)
                    }
                    else -> {
                        setAuthStatusIcon(R.mipmap.bg_mine_state_normal)
                    }
                }

                val account = result.account
                // A missing account shows 0 for balance, coins and coupons.
                setBalanceNum(account?.total_amount ?: 0)
                setCoinNum(account?.wkcoin ?: 0)
                setCouponNum(account?.coupon ?: 0)
            }
        }
        // Called even for a null result; if the user is logged out at this point, refreshView
        // overwrites everything set above with zeros and blanks.
        refreshView()
    }

    /**
     * Limits the JPush tag update to the first successful load for each presenter instance.
     */
    private var isFirstLoad = true

    private fun saveUserInfo(result: UserInfoResult) {
        userUtil.userDetail = JsonUtil().entityToJson(result)
        userUtil.userId = result.id.toString()
        userUtil.idCard = result.id_no ?: ""
        // These empty checks keep the previously stored name, birthday, gender, uid and role when
        // the response field is empty, whereas id card and user id are always overwritten.
        if (!TextUtils.isEmpty(result.name)) {
            userUtil.userName = result.name.toString()
        }
        if (!TextUtils.isEmpty(result.birthday)) {
            userUtil.birth = result.birthday.toString()
        }
        if (!TextUtils.isEmpty(result.gender)) {
            userUtil.gender = result.gender.toString()
        }
        if (!TextUtils.isEmpty(result.uid)) {
            userUtil.uid = result.uid.toString()
        }
        if (!TextUtils.isEmpty(result.rolename)) {
            userUtil.roleName = result.rolename.toString()
        }
        userUtil.setUserRole(result.role)
        AuthState(context).updateUserAuth(result.auth)
        AuthState(context).updateSchoolAuth(result.school_roll)
        if (isFirstLoad){
            isFirstLoad = false
            JPushTagsHelper.setTags(context)
        }
    }


    /**
     * Copies a fixed text, shows the confirmation through onError2 and then opens WeChat only if
     * it is installed; a null clipboard service skips the copy but still shows the message.
     */
    override fun copyToClipboard() {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        // 将文本内容放到系统剪贴板里。
        val clip = ClipData.newPlainText("Label", "示例出行")
        cmb?.primaryClip = clip
        view!!.onError2("已复制到剪贴板")
        if (AppInstallChecker(context).isWeChatInstalled()) {
            AppInstallChecker(context).openWeChat()
        }
    }
}
