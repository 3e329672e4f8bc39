/*
 * Keeps the environment code in a static field. Server URLs come from a system property that is
 * read again on every call, so a changed property takes effect at once.
 */
package com.ixvevik.sineo.library.util;

/**
 * The environment the app runs in, set once at start from the build type: 0 debug,
 * 1 prerelease, 2 release (production), 3 other (development).
 * <p>
 * The server addresses come from the system property school.server.url (default
 * http://127.0.0.1:8080/), so a run talks to the server that setting names.
 */
public class EnvConfig {

    /**
     * Stays 0 until setCurrentEnv runs, so before then isProduction is false and getEnvCode
     * returns "01".
     */
    private static int currentEnv = 0;

    public static void setCurrentEnv(int env) {
        currentEnv = env;
    }

    public static int getCurrentEnv() {
        return currentEnv;
    }

    public static boolean isProduction() {
        return currentEnv == 2;
    }

    public static boolean isDev() {
        return currentEnv == 3;
    }

    /**
     * Base URL of the API; always ends with "/".
     */
    public static String getApiBaseUrl() {
        String url = System.getProperty("school.server.url", "http://127.0.0.1:8080/");
        // A value without a trailing slash gets one, so callers can append relative paths such as
        // "pay/alipay/notify" directly.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Base URL of the legacy client, the same server as the API.
     */
    public static String getBaseUrl() {
        return getApiBaseUrl();
    }

    /**
     * Base URL of the H5 pages, without a closing "/": callers add "/app/help/..." or "#/...".
     */
    public static String getChannelName() {
        // Relies on the base ending in "/", which gives "<base>/h5".
        return getApiBaseUrl() + "h5";
    }

    /**
     * UnionPay mode: "00" pays for real (production), "01" is the test mode.
     */
    public static String getEnvCode() {
        return isProduction() ? "00" : "01";
    }
}
