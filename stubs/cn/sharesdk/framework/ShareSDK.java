/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which is not served here.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    /** A platform by its NAME, e.g. Wechat.NAME; see Platform for what sharing does here. */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
