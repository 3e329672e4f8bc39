/*
 * Wraps WeChat SDK calls for opening the WeChat app, requesting an authorization login, starting a
 * payment and checking whether WeChat is installed. Every read of wxApi builds a new IWXAPI, so
 * each method takes one into a local and uses only that instance. Login and pay send their request
 * inside an RxJava Observable subscribed on the io scheduler, so the call runs off the caller's
 * thread and its result is ignored. A payment builds a PayReq from a prepay id, adds a nonce and a
 * timestamp, then signs it with an uppercase MD5 over the fields plus the key.
 */
package com.ixvevik.sineo.library.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.security.MessageDigest
import java.util.Random

class AppInstallChecker(val context: Context) {

    private val WX_APP_ID = "YOUR_WX_APP_ID"
    private val PARTNER_ID = "YOUR_PARTNER_ID"
    private val KEY = "YOUR_API_KEY"


    /**
     * This is a getter with no backing field, so two reads give two separate instances.
     */
    val wxApi: IWXAPI
        get() = WXAPIFactory.createWXAPI(context, WX_APP_ID)


    fun openWeChat() {
        val intent = Intent()
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        // The emitter never emits or completes, and a failed launch is caught and dropped, so the
        // caller gets no signal either way.
        Observable.create<Any> { it ->
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun loginWithWeChat() {
        val wxApi = wxApi
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wk_school"
        Observable.create<Any> { it ->
            wxApi.sendReq(req)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun pay(tn: String) {
        val wxApi = wxApi
        // Registration happens on the same local instance that sends the request below.
        wxApi.registerApp(WX_APP_ID)
        val req = buildPayRequest(tn)
        Observable.create<Any> { it ->
            wxApi.sendReq(req)
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun isWeChatInstalled(): Boolean {
        val wxApi = wxApi
        return wxApi.isWXAppInstalled
    }

    private fun buildPayRequest(prepayId: String): PayReq {
        val req = PayReq()
        req.appId = WX_APP_ID
        req.partnerId = PARTNER_ID
        req.prepayId = prepayId
        req.nonceStr = createNonceStr()
        // Seconds since the epoch, for example 1700000000123 ms becomes 1700000000.
        req.timeStamp = createTimestamp().toString()
        req.packageValue = "Sign=WXPay"
        // The signature covers every field set above, so it must be computed last; changing a
        // field afterwards would make it no longer match.
        req.sign = createSign(req)
        return req
    }

    private fun createNonceStr(): String {
        // A random integer from 0 to 9999 is hashed by Md5Utils to form the nonce.
        val nonceStr = Random().nextInt(10000).toString()
        return Md5Utils.md5Bytes(nonceStr.toByteArray())
    }

    private fun createTimestamp(): Long {
        return System.currentTimeMillis() / 1000
    }

    private fun createSign(req: PayReq): String {
        // Fields are joined in ascending key order (appid, noncestr, package, partnerid, prepayid,
        // timestamp), with the key appended last. Reordering them changes the signature.
        val rawSign = "appid=" + req.appId +
                "&noncestr=" + req.nonceStr +
                "&package=" + req.packageValue +
                "&partnerid=" + req.partnerId +
                "&prepayid=" + req.prepayId +
                "&timestamp=" + req.timeStamp +
                "&key=" + KEY
        val sign = md5Hex(rawSign.toByteArray())?.toUpperCase()
        Log.e("orion", sign)
        return sign.toString()
    }

    /**
     * Returns the lowercase hex MD5 of the bytes, 32 characters for the 16-byte digest, or null if
     * hashing throws.
     */
    private fun md5Hex(bts: ByteArray): String? {
        val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        try {
            val c = MessageDigest.getInstance("MD5")
            c.update(bts)
            val bytes = c.digest()
            val size = bytes.size
            val str = CharArray(size * 2)
            var k = 0
            // Each byte gives two characters, high nibble first. Masking with 0xf drops sign
            // extension, so byte -1 (0xff) becomes "ff" and 0x3c becomes "3c".
            for (i in 0..size - 1) {
                val byte0 = bytes[i].toInt()
                str[k++] = HEX_DIGITS[byte0 ushr 4 and 0xf]
                str[k++] = HEX_DIGITS[byte0 and 0xf]
            }
            return String(str)
        } catch (e: Exception) {
            return null
        }

    }
}
