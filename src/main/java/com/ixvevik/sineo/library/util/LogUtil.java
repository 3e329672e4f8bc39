package com.ixvevik.sineo.library.util;

import android.util.Log;

import java.util.Calendar;

/**
 * LogUtil Class : Log for Debug or Release
 */
public class LogUtil {
    private static String logTag = "LogUtil";

    /**
     * logDebug 函数
     * <p>
     * debug模式,log输出，发布模式log不输出
     *
     * @param logMessage 要打印的信息
     */
    public static void logDebug(String logMessage) {
        // Suppressed in production. Debug output still uses the error level, so it shows under an
        // error filter.
        if (!EnvConfig.isProduction()) {
            Log.e(logTag, logMessage);
        }
    }
    /**
     * logError 函数
     *
     * log输出
     *
     * @param logMessage 要打印的信息
     */
    public static void logError(String logMessage) {
            // Always logs, whatever the environment.
            Log.e(logTag, logMessage);
    }

    /**
     * logOccurTime 函数
     * <p>
     * debug模式,log输出，发布模式log不输出
     *
     * @param logMessage 要打印的信息
     */
    public static void logOccurTime(String logMessage) {
        long curTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(curTime);
        logDebug("occur_time :" + cal.get(Calendar.HOUR_OF_DAY) + "点" + cal.get(Calendar.MINUTE) + "分" + cal.get(Calendar.SECOND)
                + "秒" + cal.get(Calendar.MILLISECOND) + "毫秒" + " ; msg = " + logMessage);
    }
}
