/*
 * Receives the permission result from dialPhone; when true it starts an ACTION_CALL intent for
 * tel: plus the number, when false it does nothing, and start failures are swallowed.
 */
package com.ixvevik.sineo.library.util

import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import io.reactivex.functions.Consumer

class CallPermissionConsumer(private val phoneNumber: String, private val activity: FragmentActivity) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        callIfPermitted(t)
    }
    private fun callIfPermitted(permitted: Boolean) {
        if (permitted) {
            try {
                val intent = Intent("android.intent.action.CALL", Uri.parse("tel:$phoneNumber"))
                activity.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }
}
