/*
 * Stand-in for ShareSDK (cn.sharesdk.wechat.moments.WechatMoments), which is not served here: the platform name
 * for ShareSDK.getPlatform.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
