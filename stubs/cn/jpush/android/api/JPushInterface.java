/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which is not served here.
 * No push service and no network: it only keeps this device's registration as the SDK would hand
 * it to the push server (alias, tags, push stopped or not) in the app's preferences file "jpush".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static SharedPreferences registration(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean enable) {
    }

    public static void init(Context context) {
    }

    public static void setStatisticsEnable(boolean enable) {
    }

    public static void setStatisticsSessionTimeout(long seconds) {
    }

    public static void stopPush(Context context) {
        registration(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        registration(context).edit().putBoolean("stopped", false).apply();
    }

    /** For JPushTagsHelper (sequence is the caller's request number). */
    public static void setAlias(Context context, int sequence, String alias) {
        // Only stores the alias in the preferences file; the JPush SDK sends it to its server and
        // reports the result for this sequence to a receiver callback, which never happens here.
        registration(context).edit().putString("alias", alias).apply();
    }

    /** For JPushTagsHelper (sequence is the caller's request number). */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        registration(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    /** For JPushTagsHelper after logout. */
    public static void deleteAlias(Context context, int sequence) {
        registration(context).edit().remove("alias").apply();
    }

    /** For JPushTagsHelper after logout. */
    public static void cleanTags(Context context, int sequence) {
        registration(context).edit().remove("tags").apply();
    }
}
