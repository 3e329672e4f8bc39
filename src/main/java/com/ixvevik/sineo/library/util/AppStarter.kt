/*
 * Sends the user back to login: shows an error toast built from 20000, calls UserPrefs logout,
 * then navigates to the /user/login route through ARouter.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

class AppStarter {

    companion object Starter {
        // 跳转到登录页
        fun start(context: Context) {
            ToastUtil().showErrorToast(context, 20000)
            UserPrefs(context).logout()
            ARouter.getInstance().build("/user/login").navigation()
        }
    }
}
