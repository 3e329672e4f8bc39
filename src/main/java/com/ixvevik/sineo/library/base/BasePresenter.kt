/*
 * Base presenter holding a Context and a view that implements PayCallback, and acting as the
 * ApiExceptionCallback for API errors. On an error it first calls view.onFinish, then passes the
 * message to view.onError2 for codes 10002, 10003, 10004 and 10005. Code 10003 also opens the
 * "/user/login" route through ARouter.
 */
package com.ixvevik.sineo.library.base

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.callback.PayCallback

abstract class BasePresenter<V : PayCallback>(protected val context: Context, protected val view: V)
     : ApiExceptionCallback {

    private val gson = Gson()

    override fun onApiError(apiException: ApiException) {
        // This runs before the when, so the view hears that the call ended even for codes that
        // match no branch.
        view.onFinish()

        when (apiException.code) {
            10002 -> {
                view.onError2(apiException.message)

            }
            10003 -> {
                view.onError2(apiException.message)
                ARouter.getInstance()
                        .build("/user/login")
                        .navigation()
            }
            10004 -> {
                view.onError2(apiException.message)

            }
            10005 -> {
                view.onError2(apiException.message)

            }
        }
    }

}
