/*
 * Both methods return fixed constants. getChannel does not read its context, so every caller gets
 * the same two values.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;

/**
 * Where this build is published, and the code the server knows this app by.
 */
public class ChannelUtils {

    private static final String CHANNEL = "official";
    private static final String APP_CODE = "school";

    /**
     * Distribution channel, sent in the version block of every request.
     */
    public static String getChannel(Context context) {
        return CHANNEL;
    }

    /**
     * The channel field of login, bind, calc and order requests.
     */
    public static String getAppCode() {
        return APP_CODE;
    }
}
