/*
 * Builds the app's phone-call, confirm and notice dialogs with DialogBuilder. Most call dialogs go
 * through showCallDialog, which fills in a default title, message and number. Its dial button and
 * the other call buttons go to dialPhone. dialPhone asks for CALL_PHONE through RxPermissions, and
 * CallPermissionConsumer starts the call only if permission is granted. Methods without an
 * activity parameter cast the constructor context, so it must be a FragmentActivity.
 */
package com.ixvevik.sineo.library.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tbruyelle.rxpermissions2.RxPermissions
import org.json.JSONObject

class CallDialog(val context: Context) {
    /**
     * Fallback number: showCallDialog and dialPhone use it whenever the given number is null or
     * empty, and the default messages quote it.
     */
    val servicePhone = "400-0000-000"
    /**
     * Holds only the dialogs from showConfirmDialog and showReturnCarDialog, each call replacing
     * the previous one; other dialogs are shown without being stored.
     */
    private var dialog: DialogBuilder? = null
    private var trackEventName = "E_DailOut"

    /**
     * Throws ClassCastException if the constructor context is not a FragmentActivity; with all
     * arguments null the default title, message and service number are used.
     */
    fun showNoticeDialog() {
        showCallDialog(context as FragmentActivity, null, null, null)
    }
    fun showRenewDialog() {
        showCallDialog(context as FragmentActivity, null, "请联系客服确认当前车辆是否可以续租", null)
    }
    /**
     * The context parameter shadows the constructor property, so the dialog is built on the passed
     * one. With a null callback, both buttons only record the click.
     */
    fun showConfirmDialog(context: Context, msg: String, s: String?, btnRight: String, callback: ConfirmCallback?) {
        val btnLeft = if (TextUtils.isEmpty(s)) {
            "取消"
        } else {
            // TextUtils.isEmpty treats null as empty, so s is non-null in this branch and toString
            // returns it unchanged.
            s.toString()
        }
        val rightText = if (TextUtils.isEmpty(btnRight)) {
            "确定"
        } else {
            btnRight
        }
        dialog = DialogBuilder(context).build().setTitle("温馨提示").setMessage(msg, true).setNegativeButton(btnLeft, CancelClickListener(callback)).setPositiveButton(rightText, ConfirmClickListener(callback))
        dialog?.show()
    }
    /**
     * The buttons map to onFirstClick, onSecondClick and onThirdClick in array order; each button
     * ends with onSelected, and only the first two dial.
     */
    fun showReturnCarDialog(activity: FragmentActivity, phoneTake: String, phoneReturn: String, callback: SelectionCallback?) {
        val buttons = arrayOf("致电取车专员", "致电还车专员", "取消")
        dialog = DialogBuilder(activity).createArrayDialog().setArrayButtons(buttons, object : DialogBuilder.ArrayButtonListener {
            override fun onFirstClick() {
                dialPhone(activity, phoneTake)
                callback?.onSelected()
            }

            override fun onSecondClick() {
                dialPhone(activity, phoneReturn)
                callback?.onSelected()
            }

            override fun onThirdClick() {
                callback?.onSelected()
            }
        }).setCancelable(false)
        dialog?.showArrayDialog()
    }
    /**
     * The analytics event is recorded before the dialog is shown, so it is logged even if the user
     * then cancels. Example: phoneNum "123" gives the message "拨打电话：123", and the dial button
     * calls 123.
     */
    fun dialAndTrack(activity: FragmentActivity, phoneNum: String, entrance: String, pickupCityId: String, pickupSiteId: String, orderId: String) {
        trackCallEvent(entrance, pickupCityId, pickupSiteId, orderId)
        showCallDialog(activity, null, "拨打电话：$phoneNum", phoneNum)
    }
    /**
     * Example: showComplaintCall passes title "投诉", its own message and a null phone, so only the
     * number falls back to servicePhone.
     */
    private fun showCallDialog(activity: FragmentActivity, title: String?, message: String?, phone: String?){
        var mssage = "拨打客服电话：$servicePhone"
        val actualTitle = if (TextUtils.isEmpty(title)) {
            "温馨提示"
        } else {
            title.toString()
        }
        val actualMessage = if (TextUtils.isEmpty(message)) {
            mssage.toString()
        } else {
            message.toString()
        }
        val actualPhone = if (TextUtils.isEmpty(phone)) {
            servicePhone.toString()
        } else {
            phone.toString()
        }
        // This dialog is not kept in the dialog field; its cancel button only records the click
        // through DismissClickListener.
        DialogBuilder(activity).build().setTitle(actualTitle).setMessage(actualMessage, true).setPositiveButton("拨打电话", object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                dialPhone(activity, actualPhone)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }).setNegativeButton("取消", DismissClickListener).show()
    }

    /**
     * Sends the four ids as one event named trackEventName; any exception is swallowed so that
     * dialAndTrack still shows the dialog.
     */
    private fun trackCallEvent(entrance: String, pickupCityId: String, pickupSiteId: String, orderId: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("entrance", entrance)
            jsonObject.put("pickup_city_id", pickupCityId)
            jsonObject.put("pickup_site_id", pickupSiteId)
            jsonObject.put("order_id", orderId)
            AnalyticsUtil.trackSensorsEvent(trackEventName, jsonObject)
        } catch (e: Exception) {

        }
    }
    /**
     * The contact button dials servicePhone; the other button finishes the activity through
     * AuthFailedFinishListener.
     */
    fun showAuthFailedDialog(activity: FragmentActivity) {
        DialogBuilder(activity).build().setMessage("抱歉！您的实名认证审核失败，暂时无法用车，如有疑问请联系客服。", true).setPositiveButton("联系客服", object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                dialPhone(activity, servicePhone)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }).setNegativeButton("我知道了", AuthFailedFinishListener(activity)).show()
    }

    // Asks for the CALL_PHONE permission and dials the number (or the service phone) once granted.
    @SuppressLint("MissingPermission")
    private fun dialPhone(activity: FragmentActivity, s:String?) {
        val rxPermissions = RxPermissions(activity)
        // Typed as Any, so it is turned back into a String when passed to the consumer.
        val phone: Any = if (TextUtils.isEmpty(s)) {
            servicePhone
        } else {
            s.toString()
        }
        // The request emits whether the permission was granted; the subscription is not kept, and
        // a denial ends with no call.
        rxPermissions.request(*arrayOf(Manifest.permission.CALL_PHONE)).subscribe(CallPermissionConsumer(phoneNumber = phone.toString(), activity = activity))
    }
    /**
     * Same flow as showAuthFailedDialog, but the dismiss button uses MemberLevelFinishListener.
     */
    fun showMemberLevelDialog(activity: FragmentActivity) {
        DialogBuilder(activity).build().setMessage("抱歉！您的会员等级与车辆不匹配，暂时无法用车。", true).setPositiveButton("联系客服", object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                dialPhone(activity, servicePhone)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }).setNegativeButton("我知道了", MemberLevelFinishListener(activity)).show()
    }
    interface ConfirmCallback {
        fun onCancel()
        fun onConfirm()
    }
    interface SelectionCallback {
        fun onSelected()
    }

    /**
     * Only the GPS provider decides whether the prompt appears; the network result is merely
     * logged. Any exception in the lookup or while building the dialog is swallowed.
     */
    fun checkGpsEnabled() {
        try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val flGps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val flNetwork: Boolean = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            LogUtil.logDebug("GPS===>" + flGps + flNetwork)
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                DialogBuilder(context).build().setTitle("温馨提示").setMessage("请打开GPS开关，方便您获得准确的租车服务", true).setPositiveButton("确定", object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        // Opens location settings with request code 0; a non-Activity context or a
                        // missing settings screen fails silently here.
                        try {
                            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            (context as Activity).startActivityForResult(intent, 0)
                        } catch (e: Exception) {

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }).setNegativeButton("取消", GpsCancelClickListener).show()
            }
        } catch (e: Exception) {

        }
    }
    fun showServiceCallDialog(activity: FragmentActivity) {
        showCallDialog(activity, null, null, null)
    }
    fun showComplaintCall(activity: FragmentActivity) {
        showCallDialog(activity, "投诉", "投诉请拨打客服电话：$servicePhone", null)
    }
    fun showRemoteCarDialog() {
        showCallDialog(context as FragmentActivity, null, "请联系客服远程控制车辆", null)
    }
    /**
     * Built on the passed context; its only button just records the click.
     */
    fun showMessageDialog(context: Context, msg: String) {
        DialogBuilder(context).build().setTitle("温馨提示").setMessage(msg, true).setPositiveButton("我知道了", KnowClickListener).show()
    }

}
