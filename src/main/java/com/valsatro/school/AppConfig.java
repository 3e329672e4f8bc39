/*
 * Static helpers for the build-type code and for environment values read from EnvConfig.
 * HttpClient puts the string from getVersionName in front of every POST service path.
 */
package com.valsatro.school;

import com.ixvevik.sineo.library.util.EnvConfig;

public class AppConfig {

    public static boolean enabled = true;

    /**
     * 当前环境的build type
     * 0 debug
     * 1 prerelease
     * 2 release
     * 3 其他
     *
     * @return build type
     */
    public static int getBuildType() {
        switch (BuildConfig.BUILD_TYPE) {
            case "debug":
                return 0;
            case "prerelease":
                return 1;
            case "release":
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Returns EnvConfig's base URL, which HttpClient.post uses as the request URL prefix.
     */
    public static String getVersionName() {
        return EnvConfig.getBaseUrl();
    }

    public static String getChannelName() {
        return EnvConfig.getChannelName();
    }

}
