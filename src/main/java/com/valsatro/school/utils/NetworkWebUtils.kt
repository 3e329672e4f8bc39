/*
 * Links call failures to user messages. markErrorCode stores a code from 1001 to 1006 in a
 * BaseResult. showResultError later shows the server's msg when errCode is still -1, and the error
 * toast for that code otherwise. checkNetworkOrToast reuses 1001 when no network is connected, and
 * loadWebPage applies the app's web settings before loading.
 */
package com.valsatro.school.utils

import android.content.Context
import android.net.ConnectivityManager
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.exception.ApiException2
import com.ixvevik.sineo.library.util.ToastUtil2
import com.ixvevik.sineo.library.widget.ProgressWebView
import java.util.concurrent.TimeoutException

/**
 * Network state checks, the error codes of the ApiClient stack (shown by
 * ToastUtil2.showErrorToast) and plain web pages inside a screen.
 */
object NetworkWebUtils {

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        // A null context gives a null manager, so the result is false rather than a crash.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * True when there is no network, after telling the user so.
     */
    @JvmStatic
    fun checkNetworkOrToast(context: Context): Boolean {
        if (isNetworkConnected(context)) {
            return false
        }
        ToastUtil2.showErrorToast(context, 1001)
        return true
    }

    /**
     * Records in errCode which failure ApiClient.request threw; -1 stays for a call that went
     * through.
     */
    @JvmStatic
    fun markErrorCode(result: BaseResult?, e: Exception) {
        // A null result is left alone. The checks run top to bottom, so an exception matching
        // several types gets the first code listed.
        result?.errCode = when (e) {
            is TimeoutException -> 1001
            is IllegalStateException -> 1002
            is JsonSyntaxException -> 1003
            is ApiException2 -> 1004
            is IllegalArgumentException -> 1005
            else -> 1006
        }
    }

    /**
     * A reply that came back shows the server's message; a failed call shows its error code.
     */
    @JvmStatic
    fun showResultError(context: Context, result: BaseResult?) {
        if (result == null) {
            return
        }
        if (result.errCode == -1) {
            ToastUtil2.showToast(context, result.msg)
        } else {
            ToastUtil2.showErrorToast(context, result.errCode)
        }
    }

    @JvmStatic
    fun loadWebPage(webView: WebView, url: String) {
        // The settings go on before loadUrl so the first page already uses them.
        ProgressWebView.setAppDefaultWebSettings(webView.settings)
        webView.loadUrl(url)
    }
}
