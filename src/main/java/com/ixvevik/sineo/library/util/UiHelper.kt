/*
 * Builds small UI pieces and formats order data for display. One helper configures a WebView and
 * loads a URL, another makes a dp-sized tag icon for a known tag string, and others join car specs
 * into one line, pick a deposit by type and format integer money with a currency sign. The held
 * Context serves system service lookup, view creation and dp conversion through DensityUtil.
 */
package com.ixvevik.sineo.library.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.bean.DepositBean
import com.ixvevik.sineo.library.bean.OrderDetailResult

class UiHelper(private val context: Context) {
    /**
     * Settings are applied before loadUrl so the first page already has JavaScript, DOM storage,
     * file access and an app cache of 1024*1024*8 = 8388608 bytes.
     */
    fun setupWebView(info_wv: WebView, url: String) {
        val webSettings = info_wv.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.setDomStorageEnabled(true) // 打开本地存储
        webSettings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        webSettings.setAllowFileAccess(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setUseWideViewPort(true) //将图片调整到适合webview的大小
        webSettings.setSupportZoom(false) //不支持缩放
        info_wv.loadUrl(url)

    }

     /**
      * Null and zero-size lists both count as empty.
      */
     fun isEmptyList(list: List<*>?): Boolean {
        if (list == null || list.size == 0) {
            return true

        }
        return false
    }


    /**
     * Finds this process by matching its pid in the running process list. Returns null when the
     * list is unavailable or has no match.
     */
    fun getCurrentProcessName(): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appList = am.runningAppProcesses ?: return null
        val pid = Process.myPid()
        for (appProcess in appList) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

     /**
      * Icons default to 13dp square, while "品牌" gets a 28dp by 13dp box. An unmatched tag leaves
      * drawable at 0, and setBackgroundResource(0) shows no background.
      */
     fun createTagImage(tag: String): ImageView {
        val tagImage = ImageView(context)
        val yuyueDpValue = 13f
        val tagWidthDpValue = 28f
        var params = LinearLayout.LayoutParams(DensityUtil.dpToPx(context, yuyueDpValue), DensityUtil.dpToPx(context, yuyueDpValue))
        var drawable = 0
        when (tag) {
            "品牌" -> {
                drawable = R.mipmap.ic_tag_brand
                params = LinearLayout.LayoutParams(DensityUtil.dpToPx(context, tagWidthDpValue), DensityUtil.dpToPx(context, yuyueDpValue))
            }
            "火车站" -> drawable = R.mipmap.ic_tag_train
            "机场" -> drawable = R.mipmap.ic_tag_airport
            "充电桩" -> drawable = R.mipmap.ic_tag_charge
            "24h" -> drawable = R.mipmap.ic_tag_24h
        }
        tagImage.setBackgroundResource(drawable)
        // A 3dp left margin spaces the tags when they sit in a horizontal row.
        params.setMargins(DensityUtil.dpToPx(context, 3f), 0, 0, 0)
        tagImage.layoutParams = params
        return tagImage
    }

    /**
     * Example: carriage "SUV", displacement "1.5L", transmission "AT", capacity 5 gives "SUV |
     * 1.5LAT | 5座". The transmission is appended without a separator.
     */
    fun buildCarSpec(result: OrderDetailResult): String {
        val spec = StringBuilder()
        if (!TextUtils.isEmpty(result.carriage)) {
            spec.append(result.carriage)
        }

        if (!TextUtils.isEmpty(result.displacement)) {
            if (!TextUtils.isEmpty(spec)) {
                spec.append(" | ")
            }
            spec.append(result.displacement)
        }

        if (!TextUtils.isEmpty(result.transmission_name)) {
            spec.append(result.transmission_name)
        }

        // Capacity is always appended, preceded by " | " only when something came before it.
        if (!TextUtils.isEmpty(spec)) {
            spec.append(" | ")
        }
        spec.append(result.capacity).append("座")
        return spec.toString()
    }


    /**
     * The loop does not stop at the first match, so the last deposit of that type wins. Null is
     * returned for a null result, an empty or null list, or no match.
     */
    fun findDeposit(result: OrderDetailResult?, type: String): DepositBean? {
        if (result == null) {
            return null
        }
        val deposits = result.deposit
        var findDeposit: DepositBean? = null
        if (deposits != null && deposits.size > 0) {
            for (deposit in deposits) {
                if (TextUtils.equals(deposit.type, type)) {
                    findDeposit = deposit
                }
            }
        }
        return findDeposit
    }

    /**
     * Input that Integer.valueOf rejects, such as "12.5" or "", is logged and treated as 0, which
     * gives "¥0".
     */
    fun formatMoney(money: String): String {
        var moneyInt = 0
        try {
            moneyInt = Integer.valueOf(money)
            LogUtil.logDebug("金额 --- $moneyInt")
        } catch (e: Exception) {
            LogUtil.logDebug("Exception --- $e")
        }

        return formatAmount(moneyInt)
    }

    /**
     * Examples: 150 becomes "¥150", and -30 becomes "-¥30" with the sign placed before the symbol.
     */
    fun formatAmount(amount: Int): String {
        return if (amount == 0) {
            "¥0"
        } else if (amount > 0) {
            "¥" + Math.abs(amount)
        } else {
            "-¥" + Math.abs(amount)
        }
    }
}
