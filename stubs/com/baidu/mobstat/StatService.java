/*
 * Stand-in for the Baidu Mobile Stat SDK (com.baidu.mobstat.StatService). The served jar
 * (mtj-sdk 4.0.7.6) is Java 7 bytecode without stack map frames, which no current JVM verifies, so
 * it cannot run under Robolectric: no analytics service, every call does nothing.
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
