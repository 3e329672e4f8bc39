/*
 * Stand-in for the Baidu Mobile Stat SDK (com.baidu.mobstat.StatService). The served jar
 * (com.baidu.mobstat:mtj-sdk:4.0.7.6) can't run on a JVM: its StatService fails verification
 * (VerifyError, missing stack map frames). No analytics service: every call does nothing.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;

public class StatService {

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
