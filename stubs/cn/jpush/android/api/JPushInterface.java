/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which is not served here.
 * No push service and no network: it only keeps what it is told.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;
    private static boolean statisticsEnabled = true;
    private static long statisticsSessionTimeout;
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setStatisticsEnable(boolean enable) {
        statisticsEnabled = enable;
    }

    public static void setStatisticsSessionTimeout(long seconds) {
        statisticsSessionTimeout = seconds;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    /** For JPushTagsHelper: keeps the alias (sequence is the caller's request number). */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /** For JPushTagsHelper: keeps the tags (sequence is the caller's request number). */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags;
    }

    /** For JPushTagsHelper after logout: forgets the alias. */
    public static void deleteAlias(Context context, int sequence) {
        JPushInterface.alias = null;
    }

    /** For JPushTagsHelper after logout: forgets the tags. */
    public static void cleanTags(Context context, int sequence) {
        JPushInterface.tags = null;
    }
}
