/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat.StatService). The served jar (mtj-sdk 4.0.7.6)
 * can't load under Robolectric: its old bytecode fails verification ("Expecting a stackmap frame")
 * once instrumented. No analytics service: every call does nothing.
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
