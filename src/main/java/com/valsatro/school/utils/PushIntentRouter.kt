/*
 * Handles JPush receiver bundles in three ways: custom messages become toasts, status pushes are
 * passed on as an in-app broadcast, and notification taps open a screen. The tap path parses the
 * EXTRA JSON with Gson into OrderURLBean and picks an activity from forward and the login state.
 * It then uses orderid as a page address or an order id.
 */
package com.valsatro.school.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.ixvevik.sineo.library.bean.OrderURLBean
import com.ixvevik.sineo.library.bean.WebViewConfigBean
import com.ixvevik.sineo.library.util.ToastUtil2
import com.ixvevik.sineo.library.util.UserPrefs
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.valsatro.school.mvp.school.SchoolActivity
import com.valsatro.school.mvp.user.accountBalance.AccountBalanceActivity
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.valsatro.school.mvp.web.GeneralWebActivity

/**
 * Turns JPush broadcasts into app actions. The push extra is JSON {forward, orderid}, as in a
 * message's extra.
 */
object PushIntentRouter {
    private const val EXTRA = "cn.jpush.android.EXTRA"
    private const val MESSAGE = "cn.jpush.android.MESSAGE"

    @JvmStatic
    fun dumpBundle(bundle: Bundle?): String {
        val sb = StringBuilder()
        // A null bundle gives an empty string; each entry adds a line such as key:k, value:v.
        bundle?.keySet()?.forEach { key -> sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key)) }
        return sb.toString()
    }

    @JvmStatic
    fun showCustomMessage(context: Context, bundle: Bundle?) {
        ToastUtil2.showToast(context, bundle?.getString(MESSAGE))
    }

    /**
     * Passes the push on to an open order detail page, which reloads when it names its order.
     */
    @JvmStatic
    fun handleStatusBroadcast(context: Context, bundle: Bundle?) {
        val extra = bundle?.getString(EXTRA)
        if (TextUtils.isEmpty(extra)) {
            return
        }
        val intent = Intent("BROADCAST_JPUSH_ORDER_STATUS_CHANGED")
        // setPackage limits the broadcast to this app's own receivers.
        intent.setPackage(context.packageName)
        intent.putExtra(EXTRA, extra)
        context.sendBroadcast(intent)
    }

    /**
     * Opens the screen the push names (ACCOUNT, URL, AUTH, HOME, ORDER); anything else opens the
     * home screen. Account and auth need a login first.
     */
    @JvmStatic
    fun handlePushClick(context: Context, bundle: Bundle?) {
        // Missing or malformed JSON gives null instead of an exception, which falls through to the
        // home screen below.
        val target = try {
            Gson().fromJson(bundle?.getString(EXTRA), OrderURLBean::class.java)
        } catch (e: Exception) {
            null
        }
        val content = target?.orderid
        val loggedIn = UserPrefs(context).isLogin
        val intent = when (target?.forward) {
            "ACCOUNT" -> Intent(context, if (loggedIn) AccountBalanceActivity::class.java else LoginActivity::class.java)
            "AUTH" -> Intent(context, if (loggedIn) UserAuthActivity::class.java else LoginActivity::class.java)
            "URL" -> if (TextUtils.isEmpty(content)) Intent(context, SchoolActivity::class.java) else {
                Intent(context, GeneralWebActivity::class.java).putExtra("featureItem", WebViewConfigBean().also {
                    it.title = "示例应用"
                    it.url = content ?: ""
                    it.needProgressBar = true
                })
            }
            "ORDER" -> Intent(context, OrderDetailActivity::class.java).apply {
                // Without an id the detail screen still opens, only without the ORDER_ID extra.
                if (!TextUtils.isEmpty(content)) putExtra("ORDER_ID", content)
            }
            else -> Intent(context, SchoolActivity::class.java)
        }
        // A context that is not an activity, such as a receiver's, can only start an activity with
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
