/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which is not served here.
 * No push service and no network: every call does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean enable) {
    }

    public static void init(Context context) {
    }

    public static void setStatisticsEnable(boolean enable) {
    }

    public static void setStatisticsSessionTimeout(long seconds) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    /** For JPushTagsHelper (sequence is the caller's request number). */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    /** For JPushTagsHelper (sequence is the caller's request number). */
    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    /** For JPushTagsHelper after logout. */
    public static void deleteAlias(Context context, int sequence) {
    }

    /** For JPushTagsHelper after logout. */
    public static void cleanTags(Context context, int sequence) {
    }
}
