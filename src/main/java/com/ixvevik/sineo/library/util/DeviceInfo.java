/*
 * Four static getters that read the package manager, the telephony service and Build. The two that
 * can fail catch every exception and return "" instead of throwing.
 */
package com.ixvevik.sineo.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * App and device facts sent with requests.
 */
public class DeviceInfo {

    /**
     * versionName of this app, "" if it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the lookup fails; that case, and
            // any other exception, ends in "".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Device id, "" without the READ_PHONE_STATE permission or a phone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission throws SecurityException, which is caught here. A null service
            // would also throw, and that also ends in "".
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        // Build values are passed straight through, with no fallback.
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
