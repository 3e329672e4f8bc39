/*
 * Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo), which is not served here: the platform name
 * for ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
